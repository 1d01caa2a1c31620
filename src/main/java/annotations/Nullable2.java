package annotations;

/** The nullable annotation that Kotlin writes, as the Java views import it. */
public @interface Nullable2 {}
