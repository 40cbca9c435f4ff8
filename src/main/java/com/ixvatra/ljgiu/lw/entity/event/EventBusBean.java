/*
 * Carries an event as an integer tag, such as an EventTagConfig value, plus an optional position
 * and up to two untyped payloads. Each constructor fills only the fields it takes, so position
 * stays 0 and the objects stay null otherwise. Only position can change afterwards.
 */
package com.ixvatra.ljgiu.lw.entity.event;

public class EventBusBean {
    private int tag, position;
    private Object object1, object2;

    public EventBusBean(int tag) {
        this.tag = tag;
    }

    public EventBusBean(int tag, Object object1) {
        this.tag = tag;
        this.object1 = object1;
    }

    /**
     * A plain int second argument selects this overload over the Object one. new EventBusBean(tag,
     * 3) sets position to 3 and leaves object1 null.
     */
    public EventBusBean(int tag, int position) {
        this.tag = tag;
        this.position = position;
    }

    public EventBusBean(int tag, int position, Object object1) {
        this.tag = tag;
        this.position = position;
        this.object1 = object1;
    }

    public EventBusBean(int tag, Object object1, Object object2) {
        this.tag = tag;
        this.object1 = object1;
        this.object2 = object2;
    }

    public EventBusBean(int tag, int position, Object object1, Object object2) {
        this.tag = tag;
        this.position = position;
        this.object1 = object1;
        this.object2 = object2;
    }

    public Object getObject1() {
        return object1;
    }

    public Object getObject2() {
        return object2;
    }

    public int getPosition() {
        return position;
    }

    public int getTag() {
        return tag;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
