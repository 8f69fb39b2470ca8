/*
 * Bundles one FirstProvider and one SecondProvider into a single immutable pair.
 */
package provider

import providers.FirstProvider
import providers.SecondProvider

class ProviderPair(val first: FirstProvider, val second: SecondProvider)
