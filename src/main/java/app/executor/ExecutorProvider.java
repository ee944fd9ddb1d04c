/*
 * Hands out an ExecutorFactory through getFactory, by default one that builds fixed-size thread
 * pools. create asks that factory for a pool of exactly one thread.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {
  private static final ExecutorFactory DEFAULT_FACTORY = new DefaultExecutorFactory();
  private static volatile ExecutorFactory provider = DEFAULT_FACTORY;

  public static ExecutorFactory getFactory() {
    return provider;
  }

  private static class DefaultExecutorFactory implements ExecutorFactory {
    /**
     * Core and maximum sizes are equal and the queue is unbounded, so the pool never grows past
     * size; allowCoreThreadTimeOut lets idle threads end after 60 seconds. The unconfigurable
     * wrapper blocks callers from casting back and resizing it.
     */
    public ExecutorService newFixedPool(int size, ThreadFactory factory, ExecutionPolicy policy) {
      ThreadPoolExecutor executor =
          new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), factory);
      executor.allowCoreThreadTimeOut(true);
      return Executors.unconfigurableExecutorService(executor);
    }

    @Override
    public ExecutorService create(ThreadFactory factory, ExecutionPolicy policy) {
      return newFixedPool(1, factory, policy);
    }
  }
}
