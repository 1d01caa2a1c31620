package category

/** The vehicle categories, under the names the ride screens import them by. */
typealias RideCategory = categories.FallbackIcon
typealias FallbackIcon = categories.FallbackIcon
