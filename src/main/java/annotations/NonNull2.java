package annotations;

/** The not-null annotation that Kotlin writes, as the Java views import it. */
public @interface NonNull2 {}
