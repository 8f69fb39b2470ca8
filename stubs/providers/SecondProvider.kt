package providers

/**
 * Stand-in for the second provider type the library copy provider.ProviderPair holds; the code
 * uses none of its members.
 */
interface SecondProvider
