// Stand-in for the Mixpanel analytics switch (MixpanelAnalyticsFlag): Mixpanel is not available; the flag carries nothing.
package com.fenvevo.base.analytics.tracking

import javax.inject.Inject

class MixpanelAnalyticsFlag @Inject constructor()
