/*
 * A Serializable value object for one playable item: its level code, the text to speak and its
 * license key, with accessors generated by Lombok's @Data.
 */
package com.belsanex.engola.studycentre.car.dll.entities;

import java.io.Serializable;

import lombok.Data;

@Data
public class Track implements Serializable {
    private String level;
    private String text;
    private String license;

    public Track(String level, String text, String licsense) {
        this.level = level;
        this.text = text;
        this.license = licsense;
    }
}
