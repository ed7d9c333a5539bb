/*
 * Serializable record of one device binding: unlock start, end and count, bind time, machine id, a
 * write flag and a lock state. Fields are set through the full constructor or the setters and are
 * read back unchanged. toString prints all seven instance fields in declaration order, with the
 * string fields in single quotes.
 */
package com.norrefen.bluetooth.bean;

/**
 * @ClassName BindingDevice
 * @Description: 设备绑定 历史记录
 */
public class BindingDevice extends Base {
    /**
     * A static constant, not instance state, so it is left out of toString. getUTF8 exposes it as
     * a charset name.
     */
    private static final String UTF8 = "UTF-8";
    private String unlock_start;
    private String unlock_end;
    /**
     * Kept as text rather than a number, so callers must parse it themselves. It is null until
     * set.
     */
    private String unlock_cnts;
    private String time_bind;
    private String machine_id;
    private String is_write;
    /**
     * Its accessors follow bean naming for booleans: isLocked() and setLocked(), not getIsLocked.
     */
    private boolean isLocked;

    /**
     * Leaves every string field null and isLocked false.
     */
    public BindingDevice() {
    }

    public BindingDevice(String unlock_start, String unlock_end, String unlock_cnts, String time_bind, String machine_id, String is_write, boolean isLocked) {
        this.unlock_start = unlock_start;
        this.unlock_end = unlock_end;
        this.unlock_cnts = unlock_cnts;
        this.time_bind = time_bind;
        this.machine_id = machine_id;
        this.is_write = is_write;
        this.isLocked = isLocked;
    }

    public static String getUTF8() {
        return UTF8;
    }

    public String getIs_write() {
        return is_write;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public String getTime_bind() {
        return time_bind;
    }

    public String getUnlock_cnts() {
        return unlock_cnts;
    }

    public String getUnlock_end() {
        return unlock_end;
    }

    public String getUnlock_start() {
        return unlock_start;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setIs_write(String is_write) {
        this.is_write = is_write;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public void setTime_bind(String time_bind) {
        this.time_bind = time_bind;
    }

    public void setUnlock_cnts(String unlock_cnts) {
        this.unlock_cnts = unlock_cnts;
    }

    public void setUnlock_end(String unlock_end) {
        this.unlock_end = unlock_end;
    }

    public void setUnlock_start(String unlock_start) {
        this.unlock_start = unlock_start;
    }

    @Override
    public String toString() {
        return "BindingDevice{" +
                "unlock_start='" + unlock_start + '\'' +
                ", unlock_end='" + unlock_end + '\'' +
                ", unlock_cnts='" + unlock_cnts + '\'' +
                ", time_bind='" + time_bind + '\'' +
                ", machine_id='" + machine_id + '\'' +
                ", is_write='" + is_write + '\'' +
                ", isLocked=" + isLocked +
                '}';
    }
}
