/*
 * Single method through which a Hilt component injects a PActivationH5Fragment's dependencies.
 */
package com.welverio.smartcampus.parent.mine;

public interface PActivationH5Fragment_GeneratedInjector {
  void injectPActivationH5Fragment(PActivationH5Fragment pActivationH5Fragment);
}
