package providers

/**
 * Stand-in for the first provider type the library copy provider.ProviderPair holds; the code uses
 * none of its members.
 */
interface FirstProvider
