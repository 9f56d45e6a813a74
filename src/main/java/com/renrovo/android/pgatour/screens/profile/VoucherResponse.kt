/*
 * Root of the parsed voucher JSON; the parse-failure path builds it with default Modules().
 */
package com.renrovo.android.pgatour.screens.profile

class VoucherResponse(val modules: Modules = Modules())
