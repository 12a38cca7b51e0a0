// Stand-in for the print engine's sort field of a data source.
package kd.bos.print.core.data.datasource.prop;

public class SortField {
    private String bindField;
    private String dataSource;
    private String bindName;
    private String orderBy;

    public String getBindField() {
        return bindField;
    }

    public void setBindField(String bindField) {
        this.bindField = bindField;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
