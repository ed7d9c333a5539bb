package com.norrefen.bluetooth.database;

/**
 * An entry of the map screen's recommended-team list. Nothing reads a field of it.
 */
public class RecommendTeamBean {

    /**
     * The no-argument constructor is the only member.
     */
    public RecommendTeamBean() {
    }
}
