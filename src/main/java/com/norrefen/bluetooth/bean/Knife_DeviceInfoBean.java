/*
 * Holds machine information reported by the main board. It has four text fields and three int
 * fields: blade life, a sliding value, a work-mode value, a version number, a machine number and
 * two more text fields. The class does no parsing; every field is set and read through plain
 * accessors.
 */
package com.norrefen.bluetooth.bean;

/**
 * @ClassName Knife_DeviceInfoBean
 * @Description: 主板返回机器信息实体类
  */
public class Knife_DeviceInfoBean extends Base {
    /**
     * The value is already text when stored, since this class does no hex conversion itself.
     */
    private String p1; // hex转字串
    private String p2;
    /**
     * Int fields stay 0 until their setters run, so a reading of 0 cannot be told apart from an
     * unset value.
     */
    private int p21_22_blade_life;
    private int p23_slidingDiscriminant;
    private int p24_work_model_value;
    private String p34; // hex转字串
    private String p5_8_version_No;
    private String p9_20_machine_No;

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public int getP21_22_blade_life() {
        return p21_22_blade_life;
    }

    public int getP23_slidingDiscriminant() {
        return p23_slidingDiscriminant;
    }

    public int getP24_work_model_value() {
        return p24_work_model_value;
    }

    public String getP34() {
        return p34;
    }

    public String getP5_8_version_No() {
        return p5_8_version_No;
    }

    public String getP9_20_machine_No() {
        return p9_20_machine_No;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setP21_22_blade_life(int p21_22_blade_life) {
        this.p21_22_blade_life = p21_22_blade_life;
    }

    public void setP23_slidingDiscriminant(int p23_slidingDiscriminant) {
        this.p23_slidingDiscriminant = p23_slidingDiscriminant;
    }

    public void setP24_work_model_value(int p24_work_model_value) {
        this.p24_work_model_value = p24_work_model_value;
    }

    public void setP34(String p34) {
        this.p34 = p34;
    }

    public void setP5_8_version_No(String p5_8_version_No) {
        this.p5_8_version_No = p5_8_version_No;
    }

    public void setP9_20_machine_No(String p9_20_machine_No) {
        this.p9_20_machine_No = p9_20_machine_No;
    }
}
