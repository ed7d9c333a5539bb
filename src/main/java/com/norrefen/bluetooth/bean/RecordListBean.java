/*
 * Holds one device operation record (machine id, image data, loss value, success flag and
 * timestamps) as a database entity keyed by id. Its values stay strings as received.
 * convertToRecord_Version maps a bean to a Record_Version2 for local queries: loss and isSuccess
 * are parsed to numbers and the result is marked as uploaded.
 */
package com.norrefen.bluetooth.bean;

import android.util.Log;

import com.norrefen.bluetooth.common.StringUtils;

import org.kymjs.aframe.database.annotate.Id;

public class RecordListBean extends Entity {
    private static final String TAG = RecordListBean.class.getSimpleName();
    /**
     * The database annotation marks id as the entity's key column.
     */
    @Id
    private int id;
    private String optime;
    private String createtime;
    private String loss;
    /**
     * Kept as text; it is converted to an int only in convertToRecord_Version.
     */
    private String isSuccess;
    private String machine_id;                     // 设备id
    private String imageData;                      // 图片数据
    private String date;
    private String time;
    /**
     * Defaults to false for beans built with the no-argument constructor.
     */
    private boolean isUpload = false;

    public RecordListBean() {
    }

    public RecordListBean(int id, String optime, String createtime, String loss, String isSuccess, String machine_id,
                          String imageData, String date, String time, boolean isUpload) {
        this.id = id;
        this.optime = optime;
        this.createtime = createtime;
        this.loss = loss;
        this.isSuccess = isSuccess;
        this.machine_id = machine_id;
        this.imageData = imageData;
        this.date = date;
        this.time = time;
        this.isUpload = isUpload;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getLoss() {
        return loss;
    }

    public void setLoss(String loss) {
        this.loss = loss;
    }

    public String getIsSuccess() {
        return isSuccess;
    }


    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns this class's own id field, overriding the getId declared by Entity.
     */
    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOptime() {
        return optime;
    }

    public void setOptime(String optime) {
        this.optime = optime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    @Override
    public String toString() {
        // Includes the full imageData string, so the log lines in convertToRecord_Version print it
        // whole.
        return "RecordListBean{" +
                "id=" + id +
                ", optime='" + optime + '\'' +
                ", createtime='" + createtime + '\'' +
                ", loss='" + loss + '\'' +
                ", isSuccess='" + isSuccess + '\'' +
                ", machine_id='" + machine_id + '\'' +
                ", imageData='" + imageData + '\'' +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }

    /**
     * 将RecordListBean转成本地查询适用的Record_Version2，失败时返回null
     */
    public static Record_Version2 convertToRecord_Version(RecordListBean recordListBean) {
        // Runs before the null check, so a null argument is logged as "null" and then returns
        // null.
        Log.e(TAG, "convertAndSave() mRecordListBean >>>>>> : " + recordListBean);
        if (recordListBean == null) return null;
        Record_Version2 mRecord_version = null;
        try {
            // Only optime, loss, isSuccess, machine_id and imageData are copied; id, createtime,
            // date and time are not carried over.
            mRecord_version = new Record_Version2();
            mRecord_version.setOptime(recordListBean.getOptime());
            mRecord_version.setLoss(StringUtils.toDouble(recordListBean.getLoss(), 0));
            // Reads the field directly instead of calling getIsSuccess; 0 is passed as the
            // fallback for StringUtils.toInt.
            mRecord_version.setIsSuccess(StringUtils.toInt(recordListBean.isSuccess, 0));
            mRecord_version.setMachine_id(recordListBean.getMachine_id());
            mRecord_version.setImageData(recordListBean.getImageData());
            mRecord_version.setOptime(recordListBean.getOptime());
            // The result is marked as uploaded whatever this bean's isUpload holds.
            mRecord_version.setUpload(true);
            Log.e(TAG, "convertAndSave() mRecord_Version2 >>>>>> : " + mRecord_version);
            return mRecord_version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was thrown while building or filling the Record_Version2.
        return null;
    }
}
