/*
 * Holds the paging metadata returned with an event search: the current page, the page size, the
 * page count and the total matching items. Gson fills the int fields from the keys in each
 * SerializedName. Absent keys leave 0, so a response without paging reads as page 0 of 0.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventPagination {

    @Expose
    @SerializedName("current_page")
    private int current_page;

    @Expose
    @SerializedName("items_per_page")
    private int items_per_page;

    @Expose
    @SerializedName("total_pages")
    private int total_pages;

    @Expose
    @SerializedName("total_items_per_search")
    private int total_items_per_search;

    /**
     * The platform sets whether pages count from 0 or 1; nothing here adjusts the value.
     */
    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getItems_per_page() {
        return items_per_page;
    }

    public void setItems_per_page(int items_per_page) {
        this.items_per_page = items_per_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getTotal_items_per_search() {
        return total_items_per_search;
    }

    public void setTotal_items_per_search(int total_items_per_search) {
        this.total_items_per_search = total_items_per_search;
    }
}
