/*
 * Lets a client control the audio service's stream and read its details through a binder. Each
 * method has a transaction code. Proxy writes the interface token, sends the code and reads an
 * exception header, then an int or a string for getters. Stub checks the token, calls the
 * service's own method and writes the reply in the same order. Both sides must keep these codes
 * and this read and write order in step.
 */
package com.elvaria.android.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of AudioService: what a bound client may ask of the playing stream.
 * Written by hand in the shape the aidl tool gives (Stub on the service side, Proxy on the
 * client side, asInterface to pick one).
 */
public interface IAudioService extends IInterface {

    /** One of the AudioService.STATE_ constants. */
    public int getState() throws RemoteException;

    public void play() throws RemoteException;

    public void pause() throws RemoteException;

    public void resume() throws RemoteException;

    public void stop() throws RemoteException;

    public String getStreamUrl() throws RemoteException;

    public String getStreamTitle() throws RemoteException;

    public String getStreamDescription() throws RemoteException;

    public String getStreamImageUrl() throws RemoteException;

    public String getStreamToken() throws RemoteException;

    /** The service side: a Binder that answers each transaction with the matching method. */
    public static abstract class Stub extends Binder implements IAudioService {

        /**
         * Written by Proxy and checked by Stub on every call, so it must be identical on both
         * sides.
         */
        private static final String DESCRIPTOR = "com.elvaria.android.media.service.IAudioService";

        /**
         * The codes are consecutive, from getState up to getStreamToken, and onTransact's range
         * check depends on that; a new method needs the next code and a wider check.
         */
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getStreamUrl = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getStreamTitle = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getStreamDescription = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getStreamImageUrl = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getStreamToken = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registers this object under the descriptor so that asInterface in the same process
            // finds it and skips the binder.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service itself when it lives in the caller's process, otherwise a Proxy over the
         * binder; null for a null binder.
         */
        public static IAudioService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAudioService) {
                return (IAudioService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The binder framework's query for the interface name is answered with the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_getState || code > TRANSACTION_getStreamToken) {
                // Codes outside this interface go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }

            // A caller whose interface token differs is refused here with an exception.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getState:
                    int state = getState();
                    // The exception header comes before the value because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                case TRANSACTION_play:
                    play();
                    // Void methods fall through to the shared empty reply after the switch.
                    break;
                case TRANSACTION_pause:
                    pause();
                    break;
                case TRANSACTION_resume:
                    resume();
                    break;
                case TRANSACTION_stop:
                    stop();
                    break;
                case TRANSACTION_getStreamUrl:
                    reply.writeNoException();
                    reply.writeString(getStreamUrl());
                    return true;
                case TRANSACTION_getStreamTitle:
                    reply.writeNoException();
                    reply.writeString(getStreamTitle());
                    return true;
                case TRANSACTION_getStreamDescription:
                    reply.writeNoException();
                    reply.writeString(getStreamDescription());
                    return true;
                case TRANSACTION_getStreamImageUrl:
                    reply.writeNoException();
                    reply.writeString(getStreamImageUrl());
                    return true;
                case TRANSACTION_getStreamToken:
                    reply.writeNoException();
                    reply.writeString(getStreamToken());
                    return true;
            }
            // The empty reply still carries the exception header that Proxy.call reads for every
            // code.
            reply.writeNoException();
            return true;
        }

        /** The client side in another process: each call goes through the binder. */
        private static class Proxy implements IAudioService {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so both sides hand out the
                // same binder.
                return mRemote;
            }

            @Override
            public int getState() throws RemoteException {
                Parcel reply = call(TRANSACTION_getState);
                try {
                    return reply.readInt();
                } finally {
                    // The reply comes from Parcel's pool and goes back after its one value is
                    // read.
                    reply.recycle();
                }
            }

            @Override
            public void play() throws RemoteException {
                // Void calls read nothing, but the reply must still go back to the pool.
                call(TRANSACTION_play).recycle();
            }

            @Override
            public void pause() throws RemoteException {
                call(TRANSACTION_pause).recycle();
            }

            @Override
            public void resume() throws RemoteException {
                call(TRANSACTION_resume).recycle();
            }

            @Override
            public void stop() throws RemoteException {
                call(TRANSACTION_stop).recycle();
            }

            @Override
            public String getStreamUrl() throws RemoteException {
                return callForString(TRANSACTION_getStreamUrl);
            }

            @Override
            public String getStreamTitle() throws RemoteException {
                return callForString(TRANSACTION_getStreamTitle);
            }

            @Override
            public String getStreamDescription() throws RemoteException {
                return callForString(TRANSACTION_getStreamDescription);
            }

            @Override
            public String getStreamImageUrl() throws RemoteException {
                return callForString(TRANSACTION_getStreamImageUrl);
            }

            @Override
            public String getStreamToken() throws RemoteException {
                return callForString(TRANSACTION_getStreamToken);
            }

            private String callForString(int code) throws RemoteException {
                Parcel reply = call(code);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            /** Sends the transaction and returns the reply, past its exception header. */
            private Parcel call(int code) throws RemoteException {
                // Both parcels come from the pool. Data is always returned here; on success the
                // caller owns the reply and must recycle it.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous, so the reply is filled when transact
                    // returns.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows on this side any exception the service wrote into its header.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the reply is recycled before rethrowing, since no caller will
                    // receive it.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
