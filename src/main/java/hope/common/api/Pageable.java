/*
 * Holds one page of a paged result: the page size, the page's index, the number of pages, the
 * total row count and the rows themselves. Each setter returns this, so a page can be built in one
 * chained expression. No setter checks the numbers against each other, so totalPage and totalCount
 * are whatever the caller sets.
 */
package hope.common.api;

import java.util.List;

/**
 * One page of data with its position in the whole result set.
 */
public class Pageable<T> {
    private Integer pageSize;
    private Integer pageIndex;
    private Integer totalPage;
    private Long totalCount;
    private List<T> data;

    public Integer getPageSize() {
        return pageSize;
    }

    public Pageable<T> setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public Pageable<T> setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public Pageable<T> setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public Pageable<T> setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public List<T> getData() {
        return data;
    }

    public Pageable<T> setData(List<T> data) {
        this.data = data;
        return this;
    }
}
