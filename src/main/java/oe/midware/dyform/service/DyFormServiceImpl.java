/*
 * Serves dynamic forms over RMI. Each form's table name comes from t_cs_form and its ordered
 * column list from t_cs_column, and the record operations build their SQL from those two lookups.
 * Reads go through records, which selects the id plus each column and turns the rows into TCsBus
 * objects; writes go through count. Every statement ends in run, which opens a fresh JDBC
 * connection from the stored URL, binds the parameters in order and closes it again, so no
 * connection or transaction is shared between calls. Unknown forms and database errors reach the
 * client as RemoteException.
 */
package oe.midware.dyform.service;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import oe.cav.bean.logic.bus.TCsBus;
import oe.cav.bean.logic.form.TCsForm;

// The dynamic-form service: form definitions from t_cs_form and t_cs_column, records in each form's own table.
public class DyFormServiceImpl
    extends UnicastRemoteObject
    implements DyFormService
{

    /**
     * The JDBC URL given to DriverManager on every call; it is the only state the service keeps.
     */
    private final String url;

    public DyFormServiceImpl(String url)
        throws RemoteException
    {
        this.url = url;
    }

    // Arguments: the registry port (default 1099) and the JDBC URL (default: an H2 file database here).
    public static void main(String[] args)
        throws Exception
    {
        // With no arguments the registry listens on Registry.REGISTRY_PORT, which is 1099. A
        // second argument replaces the default database URL, as the test does with an in-memory
        // one.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Registry.REGISTRY_PORT;
        // INIT makes H2 run the classpath script each time a connection opens.
        String url = args.length > 1 ? args[1] : "jdbc:h2:./dyform;INIT=RUNSCRIPT FROM 'classpath:schema.sql'";
        // createRegistry starts the registry inside this JVM, so the service is reachable only
        // while this process runs. rebind replaces any earlier binding of the name.
        Registry registry = LocateRegistry.createRegistry(port);
        registry.rebind("DyFormService", new DyFormServiceImpl(url));
        System.out.println("DyFormService listening on rmi://localhost:" + port + "/DyFormService, database " + url);
    }

    public TCsForm loadForm(String formId)
        throws RemoteException
    {
        return findForm("form_id", formId);
    }

    public TCsForm loadFormUrl(String formUrl)
        throws RemoteException
    {
        return findForm("form_url", formUrl);
    }

    public Map fetchTitleInfos(String formId)
        throws RemoteException
    {
        // A LinkedHashMap keeps the order of the seq column, so the keys come out in the form's
        // column order. With name at seq 1 and age at seq 2, the map is {name=Name, age=Age}.
        Map titles = new LinkedHashMap();
        // An unknown form gives no rows and an empty map, with no exception, unlike the record
        // methods.
        List rows = rows("select column_name, column_title from t_cs_column where form_id = ? order by seq", params(formId));
        for(int i = 0; i < rows.size(); i++)
        {
            Object[] row = (Object[])rows.get(i);
            titles.put(row[0], row[1]);
        }
        return titles;
    }

    public List fetchColumnList(String formId)
        throws RemoteException
    {
        // The list copies the map's keys in their seq order. Every record method relies on this
        // list for both its SQL column order and its parameter order.
        return new ArrayList(fetchTitleInfos(formId).keySet());
    }

    public List fetchColumnListUrl(String formUrl)
        throws RemoteException
    {
        TCsForm form = loadFormUrl(formUrl);
        // An unknown URL gives an empty list rather than null or an exception.
        return form == null ? new ArrayList() : fetchColumnList(form.getFormId());
    }

    public String addData(String formId, TCsBus bus)
        throws RemoteException
    {
        // Looked up first, so an unknown form fails with a RemoteException before anything is
        // written.
        String table = table(formId);
        List columns = fetchColumnList(formId);
        // The id is generated here, never taken from the bus, and it is returned to the caller as
        // the only handle to the new record.
        String id = UUID.randomUUID().toString();
        List params = params(id);
        String names = "id";
        String marks = "?";
        // For the columns [name, age] this builds "insert into t_person (id, name, age) values (?,
        // ?, ?)" with the parameters [id, Ann, 30]. Placeholders and parameters grow together, so
        // their counts always match.
        for(int i = 0; i < columns.size(); i++)
        {
            names += ", " + columns.get(i);
            marks += ", ?";
            // A column missing from the data map is inserted as null, and keys that are not
            // columns of the form are ignored.
            params.add(bus.getData().get(columns.get(i)));
        }
        count("insert into " + table + " (" + names + ") values (" + marks + ")", params);
        return id;
    }

    public TCsBus loadData(String formId, String id)
        throws RemoteException
    {
        // Null when no row has the id. Otherwise the result carries the form id and every column,
        // null ones included.
        List records = records(formId, fetchColumnList(formId), " where id = ?", params(id));
        return records.isEmpty() ? null : (TCsBus)records.get(0);
    }

    public boolean modifyData(TCsBus bus)
        throws RemoteException
    {
        // The form comes from the bus itself, so the caller must set both its form id and its id.
        String table = table(bus.getFormId());
        List columns = fetchColumnList(bus.getFormId());
        List params = params(bus.getId());
        // "set id = ?" keeps the statement valid when the bus holds no column
        String sql = "update " + table + " set id = ?";
        // Only columns whose key is present are set. A key mapped to null clears that column,
        // while an absent key leaves the column unchanged.
        for(int i = 0; i < columns.size(); i++)
            if(bus.getData().containsKey(columns.get(i)))
            {
                sql += ", " + columns.get(i) + " = ?";
                params.add(bus.getData().get(columns.get(i)));
            }
        // Parameters follow the placeholders: the id for "set id = ?", then each value being set,
        // then the id for the where clause. Changing age alone gives "update t_person set id = ?,
        // age = ? where id = ?" with [id, 31, id].
        params.add(bus.getId());
        // False when no row has the id, in which case nothing changes.
        return count(sql + " where id = ?", params) > 0;
    }

    public boolean deleteData(String formId, String id)
        throws RemoteException
    {
        // True only when a row was removed, so deleting the same id twice gives true and then
        // false.
        return count("delete from " + table(formId) + " where id = ?", params(id)) > 0;
    }

    public List queryData(TCsBus bus, int start, int count, String formId)
        throws RemoteException
    {
        List columns = fetchColumnList(formId);
        List params = new ArrayList();
        // Ordering by id keeps pages stable between calls. The limit and offset values are added
        // after the filter's own parameters, matching the order of their placeholders.
        String filter = where(columns, bus, params) + " order by id limit ? offset ?";
        // Example: age 40, start 1 and count 5 give " where 1 = 1 and age = ? order by id limit ?
        // offset ?" with [40, 5, 1], so the first match is skipped.
        params.add(Integer.valueOf(count));
        params.add(Integer.valueOf(start));
        return records(formId, columns, filter, params);
    }

    public int queryDataNum(TCsBus bus, String formId)
        throws RemoteException
    {
        List params = new ArrayList();
        String filter = where(fetchColumnList(formId), bus, params);
        // count(*) always yields exactly one row. Its value is read as a Number because the driver
        // picks the integer type.
        Object[] row = (Object[])rows("select count(*) from " + table(formId) + filter, params).get(0);
        return ((Number)row[0]).intValue();
    }

    private TCsForm findForm(String column, String value)
        throws RemoteException
    {
        // The column name is placed into the text rather than bound, since only values can be
        // parameters; both callers pass a fixed name. If several rows match, only the first is
        // used.
        List rows = rows("select form_id, form_name, form_url, table_name from t_cs_form where " + column + " = ?", params(value));
        if(rows.isEmpty())
            return null;
        Object[] row = (Object[])rows.get(0);
        TCsForm form = new TCsForm();
        form.setFormId((String)row[0]);
        form.setFormName((String)row[1]);
        form.setFormUrl((String)row[2]);
        form.setTableName((String)row[3]);
        return form;
    }

    private String table(String formId)
        throws RemoteException
    {
        TCsForm form = loadForm(formId);
        // This message is the text the client sees, and the test checks for it.
        if(form == null)
            throw new RemoteException("unknown form: " + formId);
        return form.getTableName();
    }

    // The filter that queryData and queryDataNum share: the bus's id where set, and each column it holds a non-null value for.
    private String where(List columns, TCsBus bus, List params)
    {
        // "1 = 1" lets every condition start with " and" whichever comes first, and it is the
        // whole filter when nothing else applies.
        String sql = " where 1 = 1";
        // A null bus matches every record.
        if(bus == null)
            return sql;
        if(bus.getId() != null)
        {
            sql += " and id = ?";
            params.add(bus.getId());
        }
        for(int i = 0; i < columns.size(); i++)
        {
            // Keys that are not columns are ignored. A null value adds no condition, so this
            // filter cannot select rows where a column is null.
            Object value = bus.getData().get(columns.get(i));
            if(value != null)
            {
                sql += " and " + columns.get(i) + " = ?";
                // Each value is appended to params in the same order as its placeholder.
                params.add(value);
            }
        }
        return sql;
    }

    private List records(String formId, List columns, String filter, List params)
        throws RemoteException
    {
        // Columns appear in list order after id, so row[0] is the id and row[j + 1] is column j.
        String sql = "select id";
        for(int i = 0; i < columns.size(); i++)
            sql += ", " + columns.get(i);
        List rows = rows(sql + " from " + table(formId) + filter, params);
        List records = new ArrayList();
        for(int i = 0; i < rows.size(); i++)
        {
            Object[] row = (Object[])rows.get(i);
            TCsBus bus = new TCsBus();
            // The form id is set on each result because the selected rows don't carry it.
            bus.setFormId(formId);
            bus.setId((String)row[0]);
            for(int j = 0; j < columns.size(); j++)
                bus.getData().put(columns.get(j), row[j + 1]);
            records.add(bus);
        }
        return records;
    }

    private static List params(Object value)
    {
        // Returns a mutable list, so callers can append further parameters.
        List params = new ArrayList();
        params.add(value);
        return params;
    }

    private List rows(String sql, List params)
        throws RemoteException
    {
        // For queries only: run returns a list of Object[] rows when the statement yields a result
        // set.
        return (List)run(sql, params);
    }

    private int count(String sql, List params)
        throws RemoteException
    {
        // For statements without a result set, where run returns the update count.
        return ((Integer)run(sql, params)).intValue();
    }

    // The one way SQL runs: a query gives its rows as Object[], any other statement its update count.
    private Object run(String sql, List params)
        throws RemoteException
    {
        // try-with-resources closes the statement and the connection on every path, including
        // errors.
        try(Connection con = DriverManager.getConnection(url); PreparedStatement ps = con.prepareStatement(sql))
        {
            for(int i = 0; i < params.size(); i++)
                ps.setObject(i + 1, params.get(i));
            // execute returns false when the first result is an update count rather than a result
            // set.
            if(!ps.execute())
                return Integer.valueOf(ps.getUpdateCount());
            ResultSet rs = ps.getResultSet();
            // Each row gets one array slot per selected column, in select order, and all rows are
            // held in memory at once.
            int width = rs.getMetaData().getColumnCount();
            List rows = new ArrayList();
            while(rs.next())
            {
                Object[] row = new Object[width];
                for(int i = 0; i < width; i++)
                    row[i] = rs.getObject(i + 1);
                rows.add(row);
            }
            return rows;
        }
        catch(SQLException e)
        {
            // a plain SQLException, so that a client without the JDBC driver's classes can unmarshal it
            throw new RemoteException("database error", new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
        }
    }

}
