/*
 * Serializable firmware record holding an id, a name, feature text with an English variant, a uri,
 * a size, and machine and module version strings. The id carries the aframe database Id
 * annotation, which marks it as that library's primary key. All other fields are plain strings,
 * set through the constructor or setters and printed by toString.
 */
package com.norrefen.bluetooth.bean;

import java.io.Serializable;

import org.kymjs.aframe.database.annotate.Id;

/**
 * @ClassName FirmwareBean
 * @Description: 固件bean
  */
public class FirmwareBean implements Serializable{

    /**
     * Primary key for the aframe database layer. As an int, it is 0 when the no-arg constructor is
     * used.
     */
    @Id
    private int id; //此参数主键
    private String name;
    private String features;
    private String features_en;

    private String uri;
    /**
     * The size is stored as text, so any numeric use needs parsing by the caller.
     */
    private String size;
    /**
     * Both version fields are strings. Nothing here compares or orders them.
     */
    private String ver_machine;
    private String ver_module;

    public FirmwareBean() {
    }

    public FirmwareBean(int id, String name, String features, String features_en, String uri, String size, String ver_machine, String ver_module) {
        this.id = id;
        this.name = name;
        this.features = features;
        this.features_en = features_en;
        this.uri = uri;
        this.size = size;
        this.ver_machine = ver_machine;
        this.ver_module = ver_module;
    }

    public String getFeatures() {
        return features;
    }

    public String getFeatures_en() {
        return features_en;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getUri() {
        return uri;
    }

    public String getVer_machine() {
        return ver_machine;
    }

    public String getVer_module() {
        return ver_module;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setFeatures_en(String features_en) {
        this.features_en = features_en;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setVer_machine(String ver_machine) {
        this.ver_machine = ver_machine;
    }

    public void setVer_module(String ver_module) {
        this.ver_module = ver_module;
    }

    @Override
    public String toString() {
        return "FirmwareBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", features='" + features + '\'' +
                ", features_en='" + features_en + '\'' +
                ", uri='" + uri + '\'' +
                ", size='" + size + '\'' +
                ", ver_machine='" + ver_machine + '\'' +
                ", ver_module='" + ver_module + '\'' +
                '}';
    }
}
