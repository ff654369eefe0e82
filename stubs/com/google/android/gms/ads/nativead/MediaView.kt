// Stand-in for Google Mobile Ads (the served play-services-ads predates the API the app calls). Ad service stand-in: every ad load fails as "no fill".
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
