package events

/** The app's event bus is greenrobot EventBus's default bus. */
typealias EventBus = org.greenrobot.eventbus.EventBus
