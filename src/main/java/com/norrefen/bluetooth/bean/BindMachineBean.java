/*
 * Holds one page of bound-machine results: a list of entries, each with a machine_id and its
 * createtime text, plus a PageBean with paging counters. All three classes are plain getter/setter
 * holders with no checks, so fields stay null or zero until set.
 */
package com.norrefen.bluetooth.bean;

import java.util.List;

public class BindMachineBean {

    /**
     * Null until setList runs. getList returns this same list reference, so changes made through
     * it are visible here.
     */
    private List<ListBean> list;
    private PageBean page;

    public List<ListBean> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public static class ListBean {

        private String machine_id;
        /**
         * Kept as raw text. Nothing here parses or orders entries by this time.
         */
        private String createtime;

        public String getCreatetime() {
            return createtime;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setMachine_id(String machine_id) {
            this.machine_id = machine_id;
        }
    }

    /**
     * The paging numbers are stored as given. Nothing checks that currentPage is within totalPage
     * or that offset agrees with the page size.
     */
    public static class PageBean {

        private int countOfPage;
        private int currentPage;
        private int offset;
        private int showPage;
        private int totalCount;
        private int totalPage;

        public int getCountOfPage() {
            return countOfPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getOffset() {
            return offset;
        }

        public int getShowPage() {
            return showPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setCountOfPage(int countOfPage) {
            this.countOfPage = countOfPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setShowPage(int showPage) {
            this.showPage = showPage;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}
