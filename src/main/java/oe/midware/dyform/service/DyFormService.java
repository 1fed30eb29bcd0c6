/*
 * Declares the eleven remote operations that clients call. They read a form's definition and its
 * ordered columns by id or by URL, and they add, load, change, delete, query and count the form's
 * records. Every method declares RemoteException, as RMI requires of a Remote interface.
 */
package oe.midware.dyform.service;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import oe.cav.bean.logic.bus.TCsBus;
import oe.cav.bean.logic.form.TCsForm;

// The dynamic-form service's remote interface: the eleven operations of DyFormServiceImpl_Skel.
public interface DyFormService
    extends Remote
{

    String addData(String formId, TCsBus bus) throws RemoteException;

    boolean deleteData(String formId, String id) throws RemoteException;

    List fetchColumnList(String formId) throws RemoteException;

    List fetchColumnListUrl(String formUrl) throws RemoteException;

    Map fetchTitleInfos(String formId) throws RemoteException;

    TCsBus loadData(String formId, String id) throws RemoteException;

    TCsForm loadForm(String formId) throws RemoteException;

    TCsForm loadFormUrl(String formUrl) throws RemoteException;

    boolean modifyData(TCsBus bus) throws RemoteException;

    /**
     * start is the number of matching rows to skip, and count is the page size.
     */
    List queryData(TCsBus bus, int start, int count, String formId) throws RemoteException;

    int queryDataNum(TCsBus bus, String formId) throws RemoteException;

}
