/*
 * Converts an AppUser into a flat record whose fields are all strings or integers, with lowercase
 * field names. The conversion constructor reads each AppUser getter once. Text fields go through
 * String.valueOf, and the four integer flags fall back to 0 when absent. Lombok's @Data supplies
 * the accessors.
 */
package com.belsanex.engola.authentication.dll.entities;

import lombok.Data;

@Data
public class AppUserFirebase {

    private String email;
    private String createdate;
    private Integer registrationtype;
    private String username;
    private String image;
    private Integer isteacher;
    private String mood;
    private String mobile;
    private String country;
    private String city;
    private Integer gender;
    private String birthdate;
    private Integer dataisvisible;

    /**
     * For object-valued getters, String.valueOf turns a null result into the four-character text
     * "null" rather than leaving the field null.
     */
    public AppUserFirebase(AppUser appUser) {
        this.email = String.valueOf(appUser.getEmail());
        this.createdate = String.valueOf(appUser.getCreateDate());
        this.username = String.valueOf(appUser.getUsername());
        this.image = String.valueOf(appUser.getImage());
        this.mobile = String.valueOf(appUser.getMobile());
        this.mood = String.valueOf(appUser.getMood());
        this.country = String.valueOf(appUser.getCountry());
        this.city = String.valueOf(appUser.getCity());
        this.birthdate = String.valueOf(appUser.getBirthdate());
        // A null flag becomes 0, so these four fields are never null after this constructor.
        this.dataisvisible = appUser.getDataIsVisible() != null ? appUser.getDataIsVisible() : 0;
        this.registrationtype = appUser.getRegistrationType() != null ? appUser.getRegistrationType() : 0;
        this.isteacher = appUser.getIsTeacher() != null ? appUser.getIsTeacher() : 0;
        this.gender = appUser.getGender() != null ? appUser.getGender() : 0;
    }

    /**
     * Leaves every field null; callers fill it through the Lombok-generated setters.
     */
    public AppUserFirebase() {
    }
}
