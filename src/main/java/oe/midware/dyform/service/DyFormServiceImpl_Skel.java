/*
 * Takes remote method calls for a dynamic-form service and runs them on a DyFormServiceImpl
 * object. dispatch first settles on one of eleven operation numbers, either from the method hash
 * or after checking the interface hash. Each case then reads that operation's arguments from the
 * call's input stream in a fixed order, releases the stream, and calls the matching server method.
 * It writes the result to the call's result stream. The index order of the operations table, the
 * switch cases and the argument read order must all stay in step with what the calling side sends.
 */
package oe.midware.dyform.service;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.SkeletonMismatchException;
import java.util.List;
import java.util.Map;

import oe.cav.bean.logic.bus.TCsBus;
import oe.cav.bean.logic.form.TCsForm;

/**
 * Holds no per-call state; the only fields are the static interface hash and operation table, so
 * one instance can serve calls in any order.
 */
public final class DyFormServiceImpl_Skel
    implements java.rmi.server.Skeleton
{

    /**
     * Returns a copy of the array, so replacing entries in the returned array cannot change the
     * static table; the Operation objects inside are shared.
     */
    public java.rmi.server.Operation[] getOperations()
    {
        return operations.clone();
    }

    /**
     * obj must be a DyFormServiceImpl and opnum must be negative or 0 to 10; otherwise the call
     * fails with an exception before any server method runs.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // a negative operation number means the method is identified by its hash
        if(opnum < 0)
            if(hash == 1598616788026202948L)
                opnum = 0;
            else
            if(hash == 1956327430858575990L)
                opnum = 1;
            else
            if(hash == -5555964671379842530L)
                opnum = 2;
            else
            if(hash == -8139421515388001439L)
                opnum = 3;
            else
            if(hash == -5124103029656505588L)
                opnum = 4;
            else
            if(hash == 1241905952568576176L)
                opnum = 5;
            else
            if(hash == -4471333813938396406L)
                opnum = 6;
            else
            if(hash == -1200165427774053191L)
                opnum = 7;
            else
            if(hash == -2700501398074747510L)
                opnum = 8;
            else
            if(hash == 8134596843927737316L)
                opnum = 9;
            else
            if(hash == -6129786152352957716L)
                opnum = 10;
            else
                throw new UnmarshalException("invalid method hash");
        else
        if(hash != interfaceHash)
            throw new SkeletonMismatchException("interface hash mismatch");
        // The cast throws ClassCastException if the registered object is of another type, and that
        // exception leaves dispatch unhandled.
        DyFormServiceImpl server = (DyFormServiceImpl)obj;
        // Each case reads its arguments, releases the input stream and invokes the server. It
        // writes the result only after the server method returns normally, so an exception from
        // the server leaves dispatch before any result stream is requested.
        switch(opnum)
        {
        default:
            // Reached only when a caller passes a non-negative opnum above 10, since hash lookup
            // only produces 0 to 10.
            throw new UnmarshalException("invalid method number");

        case 0:
            // Arguments arrive in declaration order, form id first and then the bus; reading them
            // in another order would fail the casts or assign the wrong values.
            String addDataFormId;
            TCsBus addDataBus;
            try
            {
                ObjectInput in = call.getInputStream();
                addDataFormId = (String)in.readObject();
                addDataBus = (TCsBus)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                // A missing class for a received object is reported the same way as a stream
                // error, so callers see one unmarshalling failure type for both.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // Runs whether reading succeeded or failed, so the input side is always released
                // before the server method runs or the exception propagates.
                call.releaseInputStream();
            }
            String addDataResult = server.addData(addDataFormId, addDataBus);
            try
            {
                // Passing true marks a normal return, and the result is written after that call.
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(addDataResult);
            }
            catch(IOException e)
            {
                // A failure while writing the return value is wrapped as a MarshalException after
                // the server method has already done its work.
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 1:
            String deleteDataFormId;
            String deleteDataId;
            try
            {
                ObjectInput in = call.getInputStream();
                deleteDataFormId = (String)in.readObject();
                // Both arguments are strings, read form id first and data id second.
                deleteDataId = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean deleteDataResult = server.deleteData(deleteDataFormId, deleteDataId);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The boolean result is written as a primitive, not as an object.
                out.writeBoolean(deleteDataResult);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 2:
            String fetchColumnListFormId;
            try
            {
                ObjectInput in = call.getInputStream();
                // The single form id is the only argument, so only one read is needed.
                fetchColumnListFormId = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            List fetchColumnListResult = server.fetchColumnList(fetchColumnListFormId);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The list is written as one object, so every element must be writable by the
                // stream or the write fails with a MarshalException.
                out.writeObject(fetchColumnListResult);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 3:
            String fetchColumnListUrlFormUrl;
            try
            {
                ObjectInput in = call.getInputStream();
                // Reads a form url string instead of a form id; otherwise this case follows the
                // same flow as case 2.
                fetchColumnListUrlFormUrl = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            List fetchColumnListUrlResult = server.fetchColumnListUrl(fetchColumnListUrlFormUrl);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(fetchColumnListUrlResult);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 4:
            String fetchTitleInfosFormId;
            try
            {
                ObjectInput in = call.getInputStream();
                fetchTitleInfosFormId = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Map fetchTitleInfosResult = server.fetchTitleInfos(fetchTitleInfosFormId);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The whole map is sent back as one serialized object.
                out.writeObject(fetchTitleInfosResult);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 5:
            String loadDataFormId;
            String loadDataId;
            try
            {
                ObjectInput in = call.getInputStream();
                loadDataFormId = (String)in.readObject();
                // Form id first, then data id, matching the order used by the delete case.
                loadDataId = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            TCsBus loadDataResult = server.loadData(loadDataFormId, loadDataId);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The returned bus goes back as an object. If the stream cannot write it, the
                // IOException is turned into a MarshalException.
                out.writeObject(loadDataResult);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 6:
            String loadFormFormId;
            try
            {
                ObjectInput in = call.getInputStream();
                loadFormFormId = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Loads a form by id and returns it as a serialized object.
            TCsForm loadFormResult = server.loadForm(loadFormFormId);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(loadFormResult);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 7:
            String loadFormUrlFormUrl;
            try
            {
                ObjectInput in = call.getInputStream();
                loadFormUrlFormUrl = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Same as the loadForm case, but keyed by a url string.
            TCsForm loadFormUrlResult = server.loadFormUrl(loadFormUrlFormUrl);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(loadFormUrlResult);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 8:
            TCsBus modifyDataBus;
            try
            {
                ObjectInput in = call.getInputStream();
                // The bus is the only argument here, unlike addData, which also takes a form id.
                modifyDataBus = (TCsBus)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Returns a boolean that is written back as a primitive.
            boolean modifyDataResult = server.modifyData(modifyDataBus);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(modifyDataResult);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 9:
            TCsBus queryDataBus;
            int queryDataStart;
            int queryDataCount;
            String queryDataFormId;
            try
            {
                ObjectInput in = call.getInputStream();
                // Objects and primitives are mixed here: the bus is read as an object, then two
                // ints with readInt, then the form id as an object. For a call such as
                // queryData(bus, 20, 10, "f1") the values must arrive in exactly that order, or
                // start and count swap or the casts fail.
                queryDataBus = (TCsBus)in.readObject();
                queryDataStart = in.readInt();
                queryDataCount = in.readInt();
                queryDataFormId = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // start and count are passed through without any range check here, so zero or negative
            // values reach the server method unchanged.
            List queryDataResult = server.queryData(queryDataBus, queryDataStart, queryDataCount, queryDataFormId);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(queryDataResult);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 10:
            TCsBus queryDataNumBus;
            String queryDataNumFormId;
            try
            {
                ObjectInput in = call.getInputStream();
                queryDataNumBus = (TCsBus)in.readObject();
                // Unlike queryData, this reads only the bus and the form id, with no start or
                // count.
                queryDataNumFormId = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            int queryDataNumResult = server.queryDataNum(queryDataNumBus, queryDataNumFormId);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The count is written with writeInt, so the caller must read it back as a
                // primitive int.
                out.writeInt(queryDataNumResult);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
    }

    /**
     * Checked only when opnum is non-negative. A mismatch throws SkeletonMismatchException before
     * any argument is read.
     */
    private static final long interfaceHash = 3901115482363135351L;

    /**
     * The array position of each entry is its operation number: for example, index 9 is queryData,
     * which is case 9 in dispatch.
     */
    private static final java.rmi.server.Operation operations[] = {
        new Operation("java.lang.String addData(java.lang.String, oe.cav.bean.logic.bus.TCsBus)"), new Operation("boolean deleteData(java.lang.String, java.lang.String)"), new Operation("java.util.List fetchColumnList(java.lang.String)"), new Operation("java.util.List fetchColumnListUrl(java.lang.String)"), new Operation("java.util.Map fetchTitleInfos(java.lang.String)"), new Operation("oe.cav.bean.logic.bus.TCsBus loadData(java.lang.String, java.lang.String)"), new Operation("oe.cav.bean.logic.form.TCsForm loadForm(java.lang.String)"), new Operation("oe.cav.bean.logic.form.TCsForm loadFormUrl(java.lang.String)"), new Operation("boolean modifyData(oe.cav.bean.logic.bus.TCsBus)"), new Operation("java.util.List queryData(oe.cav.bean.logic.bus.TCsBus, int, int, java.lang.String)"), new Operation("int queryDataNum(oe.cav.bean.logic.bus.TCsBus, java.lang.String)")
    };

}
