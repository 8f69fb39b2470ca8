package com.elrilio.android

import autofill.AutoFillActivity

/**
 * The account picker the autofill service's datasets open.
 */
class AutoFillActivityApp : AutoFillActivity()
