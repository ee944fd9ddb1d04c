package app.executor;

/**
 * How the tasks of an executor are to be run; passed through to the factory.
 */
public interface ExecutionPolicy {
}
