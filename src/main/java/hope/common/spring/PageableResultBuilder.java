/*
 * Builds a paged response. The constructor installs one Pageable as the result payload, and each
 * chained setter writes a paging field or the page data into that same object. done(), inherited
 * from SimpleResultBuilder, then wraps it in a ResponseEntity.
 */
package hope.common.spring;

import hope.common.api.Pageable;

import java.util.List;

public class PageableResultBuilder<Payload> extends SimpleResultBuilder<Pageable<Payload>> {
    /**
     * The paging object handed to the Result in the constructor. The setters below change only
     * this instance.
     */
    protected final Pageable<Payload> content = new Pageable<>();

    public PageableResultBuilder() {
        result.setPayload(content);
    }

    public PageableResultBuilder<Payload> setPageSize(Integer pageSize) {
        content.setPageSize(pageSize);
        return this;
    }

    public PageableResultBuilder<Payload> setPageIndex(Integer pageIndex) {
        content.setPageIndex(pageIndex);
        return this;
    }

    public PageableResultBuilder<Payload> setTotalCount(Long totalCount) {
        content.setTotalCount(totalCount);
        return this;
    }

    public PageableResultBuilder<Payload> setTotalPage(Integer totalPage) {
        content.setTotalPage(totalPage);
        return this;
    }

    public PageableResultBuilder<Payload> setData(List<Payload> data) {
        content.setData(data);
        return this;
    }
}
