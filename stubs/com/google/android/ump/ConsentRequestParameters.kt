// Stand-in for UMP's ConsentRequestParameters (the UMP SDK is not served here): carries nothing.
package com.google.android.ump

class ConsentRequestParameters private constructor() {

    class Builder {
        fun build(): ConsentRequestParameters = ConsentRequestParameters()
    }
}
