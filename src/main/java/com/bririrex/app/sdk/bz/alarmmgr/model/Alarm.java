/*
 * Holds one alarm as a state, either occurred or resumed, plus an arbitrary object describing it.
 * AlarmService keeps an alarm while its state is STATE_OCCURE and drops it for any other state.
 */
package com.bririrex.app.sdk.bz.alarmmgr.model;

/**
 * <p>
 * 报警Model<br>
 * 
 * @see <code>AlarmService</code>
 */
public class Alarm {
    /**
     * 状态<br>
     * 发生
     */
    public static final int STATE_OCCURE = 1;
    /**
     * 状态<br>
     * 恢复
     */
    public static final int STATE_RESUME = 2;

    public Alarm() {

    }

    public Alarm(Object obj) {
        this.obj = obj;
    }

    public Alarm(int state) {
        this.state = state;
    }

    public Alarm(int state, Object obj) {
        this.state = state;
        this.obj = obj;
    }

    /**
     * 状态<br>
     * 默认是<tt>Alarm.STATE_OCCURE</tt>
     * 
     */
    public int state = STATE_OCCURE;
    /**
     * 当前模块信息
     * 
     */
    public Object obj;

    @Override
    public String toString() {
        return "Alarm [state=" + state + ", obj=" + obj + "]";
    }
}
