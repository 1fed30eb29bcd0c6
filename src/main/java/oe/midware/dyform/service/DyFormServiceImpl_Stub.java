/*
 * Implements every DyFormService method on the client side by passing the method's name, parameter
 * types, arguments and a fixed operation hash to one helper, invoke. invoke calls the remote
 * reference that the RMI runtime supplies. Primitive arguments are boxed into the argument array,
 * and primitive results come back as wrappers that each method unboxes. invoke sorts the
 * exceptions so that callers see only runtime exceptions and RemoteException.
 */
package oe.midware.dyform.service;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Map;

import oe.cav.bean.logic.bus.TCsBus;
import oe.cav.bean.logic.form.TCsForm;

// The client stub of DyFormServiceImpl: its presence makes the RMI runtime dispatch each call through DyFormServiceImpl_Skel.
public final class DyFormServiceImpl_Stub
    extends RemoteStub
    implements DyFormService
{

    private static final long serialVersionUID = 2L;

    /**
     * The RMI runtime builds the stub with the reference to the exported server object, and every
     * call goes through it.
     */
    public DyFormServiceImpl_Stub(RemoteRef ref)
    {
        super(ref);
    }

    public String addData(String formId, TCsBus bus)
        throws RemoteException
    {
        // Each long is sent as the operation hash of its own method, together with the Method
        // object.
        return (String)invoke("addData", new Class[] {String.class, TCsBus.class}, new Object[] {formId, bus}, 1598616788026202948L);
    }

    public boolean deleteData(String formId, String id)
        throws RemoteException
    {
        return ((Boolean)invoke("deleteData", new Class[] {String.class, String.class}, new Object[] {formId, id}, 1956327430858575990L)).booleanValue();
    }

    public List fetchColumnList(String formId)
        throws RemoteException
    {
        return (List)invoke("fetchColumnList", new Class[] {String.class}, new Object[] {formId}, -5555964671379842530L);
    }

    public List fetchColumnListUrl(String formUrl)
        throws RemoteException
    {
        return (List)invoke("fetchColumnListUrl", new Class[] {String.class}, new Object[] {formUrl}, -8139421515388001439L);
    }

    public Map fetchTitleInfos(String formId)
        throws RemoteException
    {
        return (Map)invoke("fetchTitleInfos", new Class[] {String.class}, new Object[] {formId}, -5124103029656505588L);
    }

    public TCsBus loadData(String formId, String id)
        throws RemoteException
    {
        return (TCsBus)invoke("loadData", new Class[] {String.class, String.class}, new Object[] {formId, id}, 1241905952568576176L);
    }

    public TCsForm loadForm(String formId)
        throws RemoteException
    {
        return (TCsForm)invoke("loadForm", new Class[] {String.class}, new Object[] {formId}, -4471333813938396406L);
    }

    public TCsForm loadFormUrl(String formUrl)
        throws RemoteException
    {
        return (TCsForm)invoke("loadFormUrl", new Class[] {String.class}, new Object[] {formUrl}, -1200165427774053191L);
    }

    public boolean modifyData(TCsBus bus)
        throws RemoteException
    {
        return ((Boolean)invoke("modifyData", new Class[] {TCsBus.class}, new Object[] {bus}, -2700501398074747510L)).booleanValue();
    }

    public List queryData(TCsBus bus, int start, int count, String formId)
        throws RemoteException
    {
        // The two ints travel boxed as Integer because args is an Object array. The Class array
        // still names int.class, so getMethod finds the interface method.
        return (List)invoke("queryData", new Class[] {TCsBus.class, int.class, int.class, String.class}, new Object[] {bus, Integer.valueOf(start), Integer.valueOf(count), formId}, 8134596843927737316L);
    }

    public int queryDataNum(TCsBus bus, String formId)
        throws RemoteException
    {
        return ((Integer)invoke("queryDataNum", new Class[] {TCsBus.class, String.class}, new Object[] {bus, formId}, -6129786152352957716L)).intValue();
    }

    private Object invoke(String name, Class[] types, Object[] args, long hash)
        throws RemoteException
    {
        try
        {
            // getMethod looks up the interface method by name and types on every call. A
            // NoSuchMethodException from it lands in the last catch.
            return ref.invoke(this, DyFormService.class.getMethod(name, types), args, hash);
        }
        catch(RuntimeException e)
        {
            // Runtime exceptions and RemoteException are rethrown unchanged, so the general catch
            // below sees only other checked exceptions.
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            // Any other checked exception is wrapped in UnexpectedException, which is itself a
            // RemoteException, so each method's throws clause still holds.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

}
