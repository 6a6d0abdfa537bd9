/*
 * Holds one event as Gson maps it to and from JSON, with a plain getter and setter for each field.
 * The fields marked @Expose are the ones Gson reads and writes when it is built to require that
 * annotation, and @SerializedName maps the server's snake_case keys onto camelCase fields. Every
 * value, the dates included, is kept as the string the server sends, and nothing here parses or
 * checks it.
 */
package com.jalraro.commnet.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventDao {

    /**
     * Integer rather than int, so a missing id stays null instead of becoming 0.
     */
    @Expose
    private Integer id;
    @Expose
    private String title;
    /**
     * The JSON key "short_description" fills this field; the other annotated names work the same
     * way.
     */
    @Expose
    @SerializedName("short_description")
    private String shortDescription;
    @Expose
    private String description;
    @Expose
    private String image;
    /**
     * Kept as the raw string, with no date parsing; display code must parse it itself.
     */
    @Expose
    private String date;
    @Expose
    private String agenda;
    @Expose
    @SerializedName("created_by")
    private String createdBy;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    private String name;
    @Expose
    private String address;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAgenda() {
        return agenda;
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
