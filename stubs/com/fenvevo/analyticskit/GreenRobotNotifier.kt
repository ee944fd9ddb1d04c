// Stand-in for the analytics kit's event-bus notifier (com.fenvevo.analyticskit): holds the greenrobot EventBus
// that remote-configuration changes would be posted on.
package com.fenvevo.analyticskit

import org.greenrobot.eventbus.EventBus

class GreenRobotNotifier(val eventBus: EventBus)
