/*
 * Holds a Long id and a history string; id is a public field that also has a getter and setter, so
 * both reach the same value.
 */
package com.example.superoutlet.Bean;

public class DaoBean {
    public Long id;
    private String History;

    public DaoBean(Long id, String history) {
        this.id = id;
        History = history;
    }

    public DaoBean() {
    }
    public String getHistory() {
        return this.History;
    }
    public void setHistory(String History) {
        this.History = History;
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }

}
