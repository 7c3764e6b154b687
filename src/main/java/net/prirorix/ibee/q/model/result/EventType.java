/*
 * Kinds of event that an IEvent's type attribute holds, through EventTypeEnum.
 */
package net.prirorix.ibee.q.model.result;

public enum EventType {
    EXP,
    DEMAND,
}
