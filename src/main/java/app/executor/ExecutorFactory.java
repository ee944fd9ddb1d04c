/*
 * Contract for building the executor service from a thread factory and an execution policy.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the executor that ExecutorProvider hands out.
 */
public interface ExecutorFactory {
  ExecutorService create(ThreadFactory factory, ExecutionPolicy policy);
}
