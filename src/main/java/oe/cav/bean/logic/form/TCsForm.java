/*
 * A serializable bean that holds one form definition: its id, display name, URL, and the name of
 * the table its records are stored in. DyFormServiceImpl fills it from a lookup by id or by URL.
 * It then uses the table name to build each record statement.
 */
package oe.cav.bean.logic.form;

import java.io.Serializable;

// A form's definition: a row of t_cs_form.
public class TCsForm
    implements Serializable
{

    private static final long serialVersionUID = 1L;

    private String formId;
    private String formName;
    private String formUrl;
    private String tableName;

    public String getFormId()
    {
        return formId;
    }

    public void setFormId(String formId)
    {
        this.formId = formId;
    }

    public String getFormName()
    {
        return formName;
    }

    public void setFormName(String formName)
    {
        this.formName = formName;
    }

    public String getFormUrl()
    {
        return formUrl;
    }

    public void setFormUrl(String formUrl)
    {
        this.formUrl = formUrl;
    }

    public String getTableName()
    {
        return tableName;
    }

    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }

}
