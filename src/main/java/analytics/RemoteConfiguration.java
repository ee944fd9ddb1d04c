/*
 * Contract for reading one boolean feature flag by its string identifier.
 */
package analytics;

/**
 * Remote feature flags, read by identifier (e.g. "cube_metric_collection_enabled").
 */
public interface RemoteConfiguration {

    boolean boolForIdentifier(String identifier);
}
