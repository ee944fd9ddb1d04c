package events;

/**
 * The app's event bus as handed to the analytics module; RemoteConfigurationProvider uses it as a
 * greenrobot EventBus, so an implementation is an EventBus subclass.
 */
public interface EventBusSource {
}
