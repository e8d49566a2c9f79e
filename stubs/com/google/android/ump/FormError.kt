// Stand-in for UMP's FormError (the UMP SDK is not served here): the stand-ins never produce one.
package com.google.android.ump

class FormError(val errorCode: Int, val message: String)
