package core

/**
 * A key or token handed over from the web app.
 */
interface Token
