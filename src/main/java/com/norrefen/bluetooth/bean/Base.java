package com.norrefen.bluetooth.bean;

import java.io.Serializable;

/**
 * 实体基类
 */
public abstract class Base implements Serializable {
}
