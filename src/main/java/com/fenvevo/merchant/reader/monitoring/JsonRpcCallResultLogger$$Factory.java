/*
 * Creates a JsonRpcCallResultLogger through its no-argument constructor, without any scope
 * lookups, because the logger fetches its own dependencies from the module core state. Both
 * annotation flags are false.
 */
package com.fenvevo.merchant.reader.monitoring;

import toothpick.Factory;
import toothpick.Scope;

public final class JsonRpcCallResultLogger$$Factory implements Factory<JsonRpcCallResultLogger> {
  @Override public JsonRpcCallResultLogger createInstance(Scope scope) {
    JsonRpcCallResultLogger instance = new JsonRpcCallResultLogger();
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
