/*
 * Runs the service end to end. start calls main with a free port and an in-memory H2 database,
 * seeds two form definitions, two columns and one table directly over JDBC, then looks up the
 * remote object and keeps the stub for every test. The tests cover form lookup and column order,
 * one record's full life, filtering, paging and counting, and the errors for an unknown form and
 * for a form whose table doesn't exist. Tests that add records delete them again, because
 * queryAndCount counts every record of the shared table.
 */
package oe.midware.dyform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oe.cav.bean.logic.bus.TCsBus;
import oe.cav.bean.logic.form.TCsForm;

import org.junit.BeforeClass;
import org.junit.Test;

// Starts the service with main and calls it through the registry, the stub and the skeleton.
public class DyFormServiceTest
{

    /**
     * The service opens a new connection per call, and DB_CLOSE_DELAY=-1 keeps the in-memory
     * database alive between them. Without it, the data would vanish whenever the last connection
     * closed.
     */
    private static final String URL = "jdbc:h2:mem:dyform;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'";

    private static DyFormService service;

    @BeforeClass
    public static void start()
        throws Exception
    {
        // Makes exported stubs name localhost, so the client reaches the server on the loopback
        // address.
        System.setProperty("java.rmi.server.hostname", "localhost");
        int port;
        // Binding port 0 lets the system pick a free port, which is released again before main
        // creates the registry on it.
        try(ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        DyFormServiceImpl.main(new String[] {String.valueOf(port), URL});
        try(Connection con = DriverManager.getConnection(URL); Statement st = con.createStatement())
        {
            // The ghost form gets no table, so any record call on it fails inside the database.
            st.execute("insert into t_cs_form values ('person', 'Person', '/person.do', 't_person'), ('ghost', 'Ghost', '/ghost.do', 't_ghost')");
            // Age is inserted before name but name has seq 1, so the column tests see ordering by
            // seq rather than by insertion.
            st.execute("insert into t_cs_column values ('person', 'age', 'Age', 2), ('person', 'name', 'Name', 1)");
            st.execute("create table t_person(id varchar(64) primary key, name varchar(64), age int)");
        }
        Object found = LocateRegistry.getRegistry("localhost", port).lookup("DyFormService");
        // Checks that the registry handed back this stub class rather than another kind of proxy.
        assertTrue(found instanceof DyFormServiceImpl_Stub);
        service = (DyFormService)found;
    }

    private static TCsBus bus(String name, Integer age)
    {
        // A null argument is still put as a key with a null value, which where treats as no
        // condition.
        TCsBus bus = new TCsBus();
        bus.getData().put("name", name);
        bus.getData().put("age", age);
        return bus;
    }

    @Test
    public void formDefinitionAndColumns()
        throws Exception
    {
        TCsForm form = service.loadForm("person");
        assertEquals("t_person", form.getTableName());
        assertEquals("person", service.loadFormUrl("/person.do").getFormId());
        // [name, age] follows seq, and the lookups by id and by URL must agree.
        assertEquals(Arrays.asList("name", "age"), service.fetchColumnList("person"));
        assertEquals(Arrays.asList("name", "age"), service.fetchColumnListUrl("/person.do"));
        Map titles = service.fetchTitleInfos("person");
        assertEquals(Arrays.asList("name", "age"), Arrays.asList(titles.keySet().toArray()));
        assertEquals("Age", titles.get("age"));
        assertNull(service.loadForm("nobody"));
        assertNull(service.loadFormUrl("/nobody.do"));
        assertTrue(service.fetchColumnListUrl("/nobody.do").isEmpty());
        assertTrue(service.fetchTitleInfos("nobody").isEmpty());
    }

    @Test
    public void recordLife()
        throws Exception
    {
        String id = service.addData("person", bus("Ann", 30));
        TCsBus loaded = service.loadData("person", id);
        assertEquals(id, loaded.getId());
        assertEquals("person", loaded.getFormId());
        assertEquals("Ann", loaded.getData().get("name"));
        // The int column comes back as an Integer, so it equals the boxed 30.
        assertEquals(30, loaded.getData().get("age"));
        TCsBus change = new TCsBus();
        change.setFormId("person");
        change.setId(id);
        // Only age is in the map, so the update must leave name as it was.
        change.getData().put("age", 31);
        assertTrue(service.modifyData(change));
        loaded = service.loadData("person", id);
        assertEquals("Ann", loaded.getData().get("name"));
        assertEquals(31, loaded.getData().get("age"));
        change.setId("missing");
        // There is no row with id "missing", so the update count is 0 and the result is false.
        assertFalse(service.modifyData(change));
        assertTrue(service.deleteData("person", id));
        assertFalse(service.deleteData("person", id));
        assertNull(service.loadData("person", id));
    }

    @Test
    public void queryAndCount()
        throws Exception
    {
        String[] ids = new String[] {service.addData("person", bus("Bob", 40)), service.addData("person", bus("Cid", 40)), service.addData("person", bus("Dan", 50))};
        // Sorted because queryData orders by id, which makes ids[0] and ids[1] the first page of
        // two.
        Arrays.sort(ids);
        TCsBus filter = bus(null, 40);
        // bus(null, 40) filters on age only, matching Bob and Cid.
        assertEquals(2, service.queryDataNum(filter, "person"));
        // Start 1 skips the first of the two matches, so a page of up to five holds just one.
        List page = service.queryData(filter, 1, 5, "person");
        assertEquals(1, page.size());
        TCsBus second = (TCsBus)page.get(0);
        assertEquals(40, second.getData().get("age"));
        // A null bus counts all three records, which holds only because recordLife deleted its
        // own.
        assertEquals(3, service.queryDataNum(null, "person"));
        List all = service.queryData(new TCsBus(), 0, 2, "person");
        assertEquals(2, all.size());
        assertEquals(ids[0], ((TCsBus)all.get(0)).getId());
        assertEquals(ids[1], ((TCsBus)all.get(1)).getId());
        TCsBus byId = new TCsBus();
        byId.setId(ids[2]);
        assertEquals(1, service.queryDataNum(byId, "person"));
        for(int i = 0; i < ids.length; i++)
            service.deleteData("person", ids[i]);
    }

    @Test
    public void unknownFormAndMissingTable()
        throws Exception
    {
        try
        {
            service.loadData("nobody", "1");
            fail();
        }
        catch(RemoteException e)
        {
            // The server's message survives the trip inside the client exception's text.
            assertTrue(e.getMessage(), e.getMessage().contains("unknown form: nobody"));
        }
        try
        {
            service.queryDataNum(null, "ghost");
            fail();
        }
        catch(RemoteException e)
        {
            // The RMI runtime wraps the server's RemoteException in a ServerException, so the
            // plain SQLException built in run sits two causes down.
            assertEquals(SQLException.class, e.getCause().getCause().getClass());
            // H2 reports the unquoted table name in upper case. Upper-casing the message first
            // keeps the check from depending on case.
            assertTrue(e.getMessage(), e.getMessage().toUpperCase().contains("T_GHOST"));
        }
    }

}
