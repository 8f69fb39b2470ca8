/*
 * Read-only build fields. schemaVersion is any Number, not fixed to Int.
 */
package core

/**
 * Build details the web app reports through window.getTelemetryData().
 */
interface BuildInfo {
    val environment: String
    val branch: String
    val version: String
    val schemaVersion: Number
}
