package com.brametro.dalvetor;

/**
 * Receiver side of DalvetorEventBus. onEvent calls it after the target-class filter passes.
 */
public interface DalvetorEventBusListener {
    abstract void onDalvetorEventReceive(DalvetorEventBus event);
}
