package unnamed;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A subclass must implement onOpen, onClose, onMessage and onError to be
 * useful. At runtime the user is expected to establish a connection via
 * {@link #connect()}, then receive events like {@link #onMessage(String)} via the
 * overloaded method and to {@link #sendText(String)} data to the server.
 */
public abstract class WebSocketClient extends WebSocketAdapter implements Runnable, WebSocketListener {
	
  /**
   * A socket set here before connect() is used as is. It is connected only if not yet bound, and
   * it is never wrapped in TLS.
   */
  public URI uri = null;
  public WebSocketImpl engine = null;

  public Socket socket = null;

  public OutputStream outputStream;

  public Proxy proxy = Proxy.NO_PROXY;

  public Thread connectThread;

  public Draft draft;
  
  public Map<String, String> headers;
  /**
   * These latches fire only once. resetConnection replaces both because a CountDownLatch cannot be
   * rearmed.
   */
  public CountDownLatch connectLatch = new CountDownLatch(1);
  public CountDownLatch closeLatch = new CountDownLatch(1);

  public int connectTimeout = 0;
  /**
   * This is non-null only while the write loop runs, and sendCloseFrame does nothing when it is
   * null.
   */
  public Thread writeThread;

  /**
   * Creates a WebSocketClient that will attempt to connect to a WebSocket server
   * at the given URI with special headers using the default draft.
   *
   * @param serverUri the URI of the server to connect to
   * @param httpHeaders a Map with HTTP-Header-Field: HTTP-Header-Value pairs
   */
  public WebSocketClient(URI serverUri, Map<String,String> httpHeaders) {
      this(serverUri, new Draft6455(), httpHeaders);
  }

  /**
   * Creates a WebSocketClient that will attempt to connect to a WebSocket server
   * at the given URI with special headers using the specified Protocol Draft.
   * @param serverUri The URI of the server to connect to
   * @param protocolDraft The draft which should be used for this connection
   * @param httpHeaders A map of HTTP-Header-Field: Values
   */
  public WebSocketClient(URI serverUri, Draft protocolDraft, Map<String,String> httpHeaders) {
      this(serverUri, protocolDraft, httpHeaders, 0);
  }

  /**
   * Creates a WebSocketClient that will attempt to connect to a WebSocket server
   * at the given URI with special headers using the specified Protocol Draft.
   * @param serverUri The URI of the server to connect to
   * @param protocolDraft The draft which should be used for this connection
   * @param httpHeaders A map of HTTP-Header-Fields
   * @param connectTimeout The Timeout for the connection
   */
  public WebSocketClient(URI serverUri, Draft protocolDraft, Map<String,String> httpHeaders, int connectTimeout) {
      if (serverUri == null) {
          throw new IllegalArgumentException();
      } else if (protocolDraft == null) {
          throw new IllegalArgumentException("null as draft is permitted for `WebSocketServer` only!");
      }
      this.uri = serverUri;
      this.draft = protocolDraft;
      this.headers = httpHeaders;
      this.connectTimeout = connectTimeout;
      // These defaults are applied to the socket in run(), so change them before connect() for
      // them to take effect.
      setTcpNoDelay( false );
      setReuseAddress( false );
      engine = new WebSocketImpl(this, protocolDraft);
  }

  /**
   * Initiates the websocket connection. This method does not block.
   */
  public void connect () {
      // connectThread is cleared only at the end of the read loop or by resetConnection. Calling
      // connect() again at any other time throws.
      if( connectThread != null )
          throw new IllegalStateException( "WebSocketClient objects are not reuseable" );
      connectThread = new Thread( this );
      connectThread.setName( "WebSocketConnectReadThread-" + connectThread.getId() );
      connectThread.start();
  }

  /**
   * Initiates the websocket close handshake. This method does not block<br>
   * In oder to make sure the connection is terminated use <code>awaitClose</code>
   * @see #awaitClose()
   */
  public void sendCloseFrame() {
      // With no writer yet, or once the write loop has ended, no close frame is queued.
      if( writeThread != null ) {
          engine.close( 1000 );
      }
  }

  /**
   * Sends <var>text</var> to the connected websocket server.
   *
   * @param text
   * 			The string which will be transmitted.
   */
  public void sendText( String text ) throws NotYetConnectedException {
      engine.send( text );
  }

  /**
   * Sends <var>framedata</var> to the connected websocket server.
   *
   * @param framedata
   * 			The frame which will be transmitted.
   */
  @Override
  public void sendFrame( Framedata framedata ) {
      engine.sendFrame( framedata );
  }

  /**
   * Forwards to {@link #onCloseNotify(int, String)}.
   *
   * @param conn The connection
   * @param code The close code
   * @param message More about the code
   */
  @Override
  public void onCloseNotify( WebSocketListener conn, int code, String message ) {
      onCloseNotify( code, message );
  }

  /**
   * Called with a close code and message; does nothing by default.
   *
   * @param code The close code
   * @param message More about the code
   */
  public void onCloseNotify( int code, String message ) {
  }

  /**
   * Called with a close code, message and remote flag; does nothing by default.
   *
   * @param code The close code
   * @param message More about the code
   * @param remote Whether the close came from the remote side
   */
  public void onCloseNotifyRemote( int code, String message, boolean remote ) {
  }

  /**
   * Calls subclass' implementation of {@link #onMessage(String)}
   *
   * @param message the String which has been received.
   */
  @Override
  public final void onWebsocketMessage( WebSocketListener conn, String message ) {
      onMessage( message );
  }

  /**
   * Calls {@link #onBinaryMessage(ByteBuffer)}
   *
   * @param blob the binary message that was received.
   */
  @Override
  public final void onWebsocketMessage( WebSocketListener conn, ByteBuffer blob ) {
      onBinaryMessage( blob );
  }

  /**
   * Calls subclass' implementation of {@link #onOpen(ServerHandshake)}
   *
   * @param handshake The handshake of the websocket instance
   */
  @Override
  public final void onWebsocketOpen( WebSocketListener conn, Handshakedata handshake ) {
      // onOpen returns before the latch is released, so a thread waiting on connectLatch sees the
      // callback's effects.
      startConnectionLostTimer();
      onOpen( (ServerHandshake) handshake );
      connectLatch.countDown();
  }

  /**
   * Stops the write thread, calls {@link #onClose(int, String, boolean)} and releases the latches.
   */
  @Override
  public final void onWebsocketClose( WebSocketListener ws, int code, String reason, boolean remote ) {
      stopConnectionLostTimer();
      // Interrupting makes the write loop flush what is still queued and then close the socket.
      if( writeThread != null )
          writeThread.interrupt();
      onClose( code, reason, remote );
      // connectLatch is released here too, so a wait for the connection ends even if it closed
      // before opening.
      connectLatch.countDown();
      closeLatch.countDown();
  }

  /**
   * Forwards to {@link #onCloseNotifyRemote(int, String, boolean)}.
   */
  @Override
  public void onWebsocketClosing( WebSocketListener ws, int code, String reason, boolean remote ) {
      onCloseNotifyRemote( code, reason, remote );
  }

  /**
   * Calls subclass' implementation of {@link #onError(Exception)}
   */
  @Override
  public final void onWebsocketError( WebSocketListener conn, Exception ex ) {
      onError( ex );
  }

  @Override
  public final void onWriteDemand( WebSocketListener conn ) {
  }

  @Override
  public Collection<WebSocketListener> getConnections() {
      // A client has exactly one connection, its engine.
      return Collections.singletonList( engine );
  }

  /**
   * Will be called when the connection to the server is established.<br>
   * After this method has been called the client can send its messages to the server.
   *
   * @param handshakedata The handshake of the websocket server
   */
  public abstract void onOpen( ServerHandshake handshakedata );

  /**
   * Callback for string messages received from the server.
   *
   * @param message The message that was received.
   */
  public abstract void onMessage( String message );

  /**
   * Callback for binary messages received from the server; does nothing by default.
   *
   * @param buffer The binary message that was received.
   */
  public void onBinaryMessage( ByteBuffer buffer ) {
  }

  /**
   * Called when the connection has been closed.
   *
   * @param code The close code
   * @param reason Additional information string
   * @param remote Whether the close came from the remote side
   */
  public abstract void onClose( int code, String reason, boolean remote );

  /**
   * Called when errors occurred.
   *
   * @param ex The exception that was thrown
   */
  public abstract void onError ( Exception ex );

  // Runnable IMPLEMENTATION /////////////////////////////////////////////////////////////////////
  
  @Override
  public void run() {
      InputStream inputStream;
      int port;
      try {
          String addr;
          boolean newSocket = false;
          // A caller-provided socket that is already closed fails setup like any other exception.
          if( socket == null ) {
              socket = new Socket( proxy );
              newSocket = true;
          } else if( socket.isClosed() ) {
              throw new IOException();
          }

          socket.setTcpNoDelay( isTcpNoDelay() );
          socket.setReuseAddress( isReuseAddress() );

          // The socket is connected only if unbound. A connectTimeout of 0 waits without limit.
          if( !socket.isBound() ) {
              addr = uri.getHost();
              port = getPort();

              socket.connect( new InetSocketAddress( addr, port ), connectTimeout );
          }

          // if the socket is set by others we don't apply any TLS wrapper
          if( newSocket && "wss".equals( uri.getScheme() ) ) {

              SSLContext sslContext = null;

              // Initialising with nulls uses the default key managers, trust managers and random
              // source.
              sslContext = SSLContext.getInstance("TLS");
              sslContext.init(null, null, null);

              SSLSocketFactory factory = sslContext.getSocketFactory();

              // This layers TLS over the connected socket. With autoClose true, closing the TLS
              // socket also closes the plain one.
              SSLSocket sslSocket = (SSLSocket) factory.createSocket( socket, uri.getHost(), getPort(), true );
              // The host name is checked by the TLS layer from API 24 on, and by the default
              // verifier against the handshake's session before that.
              if( Build.VERSION.SDK_INT >= 24 ) {
                  SSLParameters sslParameters = sslSocket.getSSLParameters();
                  sslParameters.setEndpointIdentificationAlgorithm( "HTTPS" );
                  sslSocket.setSSLParameters( sslParameters );
              } else if( !HttpsURLConnection.getDefaultHostnameVerifier().verify( uri.getHost(), sslSocket.getSession() ) ) {
                  throw new SSLPeerUnverifiedException( uri.getHost() );
              }
              socket = sslSocket;
          }

          inputStream = socket.getInputStream();
          outputStream = socket.getOutputStream();

          sendHandshake();
      } catch ( Exception e ) {
          // Any setup failure, including one from the handshake, is reported and closes with code
          // -1. The write thread is then never started.
          onWebsocketError( engine, e );
          engine.closeConnection( -1, e.getMessage() );
          return;
      }

      // outputStream must be set before the writer starts, because WriteLoop writes to it.
      writeThread = new Thread( new WriteLoop() );
      writeThread.start();

      byte[] rawbuffer = new byte[ WebSocketImpl.READ_BUFFER_SIZE ];
      int readBytes;

      try {
          // The buffer is reused on every read, and only the first readBytes bytes are passed on.
          // A read returning -1 ends the loop.
          while ( !isEngineClosed() && !isEngineDone() && (readBytes = inputStream.read( rawbuffer )) != -1 ) {
              engine.decode( ByteBuffer.wrap( rawbuffer, 0, readBytes ) );
          }
          // This runs whether the loop ended at end of stream or because the engine closed or
          // finished.
          engine.endOfInput();
      } catch ( IOException e ) {
          handleIoError(e);
      } catch ( RuntimeException e ) {
          // Runtime failures while decoding are reported and close with 1006.
          onError( e );
          engine.closeConnection( 1006, e.getMessage() );
      }
      // Clearing this lets connect() be called again after a normal end.
      connectThread = null;
  }

  public void closeConnection( int code, String message ) {
      engine.close( code, message );
  }

  public void reconnect() {
      resetConnection();
      connect();
  }

  public boolean isEngineClosed() {
      return engine.isClosed();
  }

  public boolean isEngineDone() {
      return engine.isDone();
  }

  public void awaitClose() throws InterruptedException {
      sendCloseFrame();
      closeLatch.await();
  }

  public final int getPort() {
      int port = uri.getPort();

      if( port == -1 ) {
          String scheme = uri.getScheme();
          if( "wss".equals( scheme ) ) {
              return 443;
          } else if( "ws".equals( scheme ) ) {
              return 80;
          } else {
              throw new IllegalArgumentException( "unknown scheme: " + scheme );
          }
      }

      return port;
  }

  public final void sendHandshake() throws InvalidHandshakeException {
      String part1 = uri.getRawPath();
      String part2 = uri.getRawQuery();
      String path;
      if( part1 == null || part1.length() == 0 )
          path = "/";
      else
          path = part1;
      if( part2 != null )
          path += "?" + part2;
      int port = getPort();
      // default ports are left out of the Host header
      String host = uri.getHost() + (port != 80 && port != 443 ? ":" + port : "");

      ClientHandshakeBuilder ohandshake = new ClientHandshakeBuilder();

      ohandshake.setResourcePath( path );
      ohandshake.put( "Host", host );

      // Caller headers are added after Host, in the map's iteration order.
      if( headers != null ) {
          for( Map.Entry<String, String> entry : headers.entrySet() ) {
              ohandshake.put( entry.getKey(), entry.getValue() );
          }
      }
      engine.startHandshake( ohandshake );
  }

  public final void closeSocket() {
      try {
          if( socket != null )
              socket.close();
      } catch ( IOException ex ) {
          // Close failures are reported as errors, not thrown.
          onWebsocketError( this, ex );
      }
  }

  public final void handleIoError(IOException e) {
      // Only TLS errors reach onError; other I/O errors just end input.
      if ( e instanceof SSLException ) {
          onError( e );
      }
      engine.endOfInput();
  }

  public final void resetConnection() {
      Thread current = Thread.currentThread();
      // This must run on a thread other than the reader or writer. It waits on closeLatch and then
      // interrupts and clears both of those threads.
      if (current == writeThread || current == connectThread) {
          throw new IllegalStateException(
                  "You cannot initialize a reconnect out of the websocket thread. Use reconnect in another thread to insure a successful cleanup.");
      }

      try {
          // It waits for the close handshake before tearing down the threads, the draft state and
          // the socket.
          awaitClose();
          if (writeThread != null) {
              writeThread.interrupt();
              writeThread = null;
          }

          if (connectThread != null) {
              connectThread.interrupt();
              connectThread = null;
          }
          draft.reset();
          if (socket != null) {
              socket.close();
              // A null socket makes the next run() create a fresh one, with TLS for wss.
              socket = null;
          }
      } catch (Exception e) {
          // On failure the old engine and latches are kept.
          onError(e);
          engine.closeConnection(1006, e.getMessage());
          return;
      }

      // Fresh latches and a fresh engine are created, since the old ones are spent.
      connectLatch = new CountDownLatch(1);
      closeLatch = new CountDownLatch(1);
      engine = new WebSocketImpl(this, draft);
  }

  public class WriteLoop implements Runnable {

      @Override
      public void run() {
          Thread.currentThread().setName("WebSocketWriteThread-" + Thread.currentThread().getId());
          try {
              try {
                  while (!Thread.interrupted()) {
                      // take() blocks until the engine queues a frame. Each buffer is written from
                      // index 0 to its limit, so it must be array-backed with its data starting at
                      // 0.
                      ByteBuffer buffer = engine.outQueue.take();

                      outputStream.write(buffer.array(), 0, buffer.limit());
                      outputStream.flush();
                  }
              } catch (InterruptedException e) {
                  // flush whatever is still queued before stopping
                  for (ByteBuffer buffer : engine.outQueue) {
                      outputStream.write(buffer.array(), 0, buffer.limit());
                      outputStream.flush();
                  }
              }
          } catch (IOException e) {
              handleIoError(e);
          } finally {
              // However the loop ends, the socket is closed and writeThread cleared, after which
              // sendCloseFrame does nothing.
              closeSocket();
              writeThread = null;
          }
      }
  }

}
