/*
 * Defines a Binder IPC interface with one call, sendMessage, which sends a string and returns a
 * boolean across processes. Stub is the service-side base: it registers itself under DESCRIPTOR,
 * and onTransact unpacks sendMessage calls and writes the result. asInterface gives a client
 * either the local Stub itself (same process) or a Proxy that puts the call into Parcels. Proxy
 * and onTransact must agree on order: interface token then string going out; exception header then
 * an int 1 or 0 coming back.
 */
package com.o2o.customer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// Declare the interface.
public interface  IChatService extends IInterface 
{
     public boolean sendMessage(String message) throws RemoteException;

    // Declare the Stub.  这就是我们自己定义的aidl接口的java代码  
    public abstract class Stub extends Binder implements IChatService
    { 
        /**
         * Proxy writes this token, and the stub checks it with enforceInterface before reading
         * arguments.
         */
        private static final String DESCRIPTOR = "com.o2o.customer.service.IChatService";
        
        public Stub() 
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Returns null for a null binder, the object itself if it is local, otherwise a new Proxy.
         */
        public static  IChatService asInterface(IBinder obj)
        {
            if ((obj==null)) 
            {
                return null;
            }
            
            IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if(((iin!=null)&&(iin instanceof IChatService)))
            {
                return ((IChatService)iin);
            }
            return new Proxy(obj);
        }
        
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) 
                throws android.os.RemoteException
        {
            
            switch (code)
            {
            
            // Answers the standard descriptor query.
            case INTERFACE_TRANSACTION: 
            reply.writeString(DESCRIPTOR);
                return true; case TRANSACTION_sendMessage: 
                data.enforceInterface(DESCRIPTOR); 
                // Reads the string in the same position Proxy wrote it after the token.
                String pathfile = data.readString();
                boolean result = this.sendMessage(pathfile); 
                reply.writeNoException(); 
                reply.writeInt(((result)?(1):(0)));
                return true;
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
            /**
             * First code in the range set aside for user calls.
             */
            static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 0);
    
        private static class Proxy implements IChatService
        { 
             private IBinder mRemote;
            
            Proxy(IBinder remote) {
                mRemote = remote;
            }
            
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public boolean sendMessage(String pathfile) throws RemoteException 
            {
                // Parcels come from a pool and are recycled in finally, even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pathfile);
                    mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    // Rethrows an exception the remote side recorded, else consumes the header
                    // written by writeNoException.
                    _reply.readException(); 
                    // Any nonzero int means true.
                    _result = (0!=_reply.readInt());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
