// Stand-in for the Mixpanel client holder (MixpanelAnalyticsProvider): there is no Mixpanel client to give.
package com.fenvevo.base.analytics.tracking

import javax.inject.Inject

class MixpanelAnalyticsProvider @Inject constructor()
