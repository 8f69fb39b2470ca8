/*
 * Supplies build metadata through BuildInfo, with its schema version fixed at 1.
 */
package auth

import core.BuildInfo

class AppBuildInfo(
    override val environment: String,
    override val branch: String,
    override val version: String
) : BuildInfo {
    override val schemaVersion: Number get() = 1
}
