package oe.cav.bean.logic.bus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// One record of a form: its form, its id and its values, column name to value.
public class TCsBus
    implements Serializable
{

    private static final long serialVersionUID = 1L;

    private String formId;
    private String id;
    private Map data = new HashMap();

    public String getFormId()
    {
        return formId;
    }

    public void setFormId(String formId)
    {
        this.formId = formId;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public Map getData()
    {
        return data;
    }

    public void setData(Map data)
    {
        this.data = data;
    }

}
