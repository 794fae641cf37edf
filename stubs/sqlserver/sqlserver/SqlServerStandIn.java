/*
 * Stand-in for the app's Microsoft SQL Server, which can't be had here. A TDS server on 127.0.0.1
 * that speaks as much of the protocol as jTDS 1.3.1 uses with its default settings (LOGIN7, SQL
 * batches, and the RPCs sp_prepare, sp_execute, sp_executesql and sp_unprepare) and runs each
 * statement on an embedded H2 database in MSSQLServer mode, made from src/main/sql/schema.sql.
 * Each client connection gets its own H2 connection. Run on its own: main(port).
 */
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_16LE;

public final class SqlServerStandIn {
    static final String URL = "jdbc:h2:mem:dbBSI;DB_CLOSE_DELAY=-1;MODE=MSSQLServer;"
            + "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
    static final String SCHEMA = "src/main/sql/schema.sql";
    /** What jTDS appends to a statement prepared with RETURN_GENERATED_KEYS. */
    private static final String KEYS = " SELECT SCOPE_IDENTITY() AS _JTDS_GENE_R_ATED_KEYS_";
    private static final Pattern PARAMETER = Pattern.compile("@P(\\d+)");
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    private static final int PACKET = 4096;
    /**
     * Every statement that is not a query reports INSERT's command code with its update count,
     * whether it inserted, updated or deleted.
     */
    private static final int SELECT = 0xC1, INSERT = 0xC3;
    private static final int SP_EXECUTESQL = 10, SP_PREPARE = 11, SP_EXECUTE = 12, SP_UNPREPARE = 15;

    public static void main(String[] args) throws Exception {
        new SqlServerStandIn(Integer.parseInt(args[0]));
        System.out.println("SQL Server stand-in listening on 127.0.0.1:" + args[0]);
        Thread.currentThread().join();
    }

    /** Creates the database from the schema and listens on 127.0.0.1:port. */
    public SqlServerStandIn(int port) throws IOException, SQLException {
        try (Connection db = DriverManager.getConnection(URL); Statement st = db.createStatement()) {
            st.execute("RUNSCRIPT FROM '" + SCHEMA + "'");
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    Thread session = new Thread(() -> serve(client), "tds-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "tds-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Socket client) {
        try (client; Connection db = DriverManager.getConnection(URL)) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            Map<Integer, Prepared> prepared = new HashMap<>();
            while (true) {
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                int type = read(in, message);
                Reply reply = new Reply();
                try {
                    switch (type) {
                        case 0x10: login(reply, message.toByteArray()); break;
                        // A batch runs as one H2 statement and only its first result is sent,
                        // where SQL Server runs every statement of a batch and answers each; T-SQL
                        // that H2's MSSQLServer mode lacks ends in an error reply.
                        case 0x01: batch(reply, db, message.toString(UTF_16LE)); break;
                        case 0x03: rpc(reply, db, prepared, ByteBuffer.wrap(message.toByteArray()).order(ByteOrder.LITTLE_ENDIAN)); break;
                        // An attention is acknowledged at once: each request here runs to the end
                        // before the next message is read, so nothing is left to cancel.
                        case 0x06: reply.done(0xFD, 0x20, 0, 0); break;
                        default: throw new SQLException("Unsupported TDS message type " + type);
                    }
                } catch (SQLException e) {
                    reply.reset();
                    String text = String.valueOf(e.getMessage());
                    // Every error goes out with H2's error code as its number, or 50000 when that
                    // code is zero, and with one fixed state and class, so numbers and severities
                    // differ from SQL Server's.
                    reply.u8(0xAA).u16(12 + 2 * text.length()).i32(e.getErrorCode() == 0 ? 50000 : e.getErrorCode())
                            .u8(1).u8(16).u16(text.length()).text(text).u8(0).u8(0).u16(0);
                    reply.done(0xFD, 0x02, 0, 0);
                }
                reply.send(out);
            }
        } catch (IOException | SQLException e) {
            // The client went away, or H2 refused a connection: the session ends.
        }
    }

    /** Reads one message, which may span several packets, into message; returns its type. */
    private static int read(DataInputStream in, ByteArrayOutputStream message) throws IOException {
        byte[] header = new byte[8];
        do {
            in.readFully(header);
            byte[] body = new byte[((header[2] & 0xFF) << 8 | (header[3] & 0xFF)) - 8];
            in.readFully(body);
            message.write(body);
        } while ((header[1] & 0x01) == 0);
        return header[0] & 0xFF;
    }

    /**
     * Any login is accepted: user name and password are never checked, whereas SQL Server
     * authenticates them, and only the database name is read.
     */
    private static void login(Reply reply, byte[] login) {
        ByteBuffer b = ByteBuffer.wrap(login).order(ByteOrder.LITTLE_ENDIAN);
        String database = new String(login, b.getShort(68) & 0xFFFF, 2 * (b.getShort(70) & 0xFFFF), UTF_16LE);
        // The requested database is echoed back as the current one even when no such database
        // exists, where SQL Server would refuse the login.
        reply.u8(0xE3).u16(3 + 2 * database.length()).u8(1).bVarchar(database).u8(0);
        reply.u8(0xE3).u16(8).u8(7).u8(5).bytes(COLLATION).u8(0);
        // The packet size is always 4096, whatever the client asked for, unlike SQL Server, which
        // takes the size the client requests within its limits.
        reply.u8(0xE3).u16(19).u8(4).bVarchar(String.valueOf(PACKET)).bVarchar(String.valueOf(PACKET));
        String name = "Microsoft SQL Server";
        reply.u8(0xAD).u16(10 + 2 * name.length()).u8(1).u8(0x71).u8(0).u8(0).u8(1).bVarchar(name)
                .u8(8).u8(0).u8(7).u8(0xF7);
        reply.done(0xFD, 0, 0, 0);
    }

    private static void batch(Reply reply, Connection db, String sql) throws SQLException {
        if (sql.contains("@@MAX_PRECISION")) {
            // jTDS's batch after login; H2 knows neither @@MAX_PRECISION nor SET QUOTED_IDENTIFIER.
            table(reply, new String[] {""}, new boolean[] {true}, Collections.singletonList(new Object[] {38}));
            reply.done(0xFD, 0x10, SELECT, 1);
            return;
        }
        try (Statement st = db.createStatement()) {
            if (st.execute(sql)) {
                reply.done(0xFD, 0x10, SELECT, results(reply, st.getResultSet()));
            } else {
                reply.done(0xFD, 0x10, INSERT, st.getUpdateCount());
            }
        }
    }

    private static void rpc(Reply reply, Connection db, Map<Integer, Prepared> prepared, ByteBuffer b)
            throws SQLException {
        // Only procedures called by id are run; SQL Server also accepts a procedure given by name.
        if ((b.getShort() & 0xFFFF) != 0xFFFF) throw new SQLException("Only procedure ids are supported");
        int procedure = b.getShort() & 0xFFFF;
        b.getShort();
        List<Object> params = new ArrayList<>();
        while (b.hasRemaining()) {
            int nameLength = b.get() & 0xFF;
            // Parameter names and status flags are skipped, so values bind by position only.
            b.position(b.position() + 2 * nameLength + 1);
            params.add(value(b));
        }
        switch (procedure) {
            case SP_PREPARE: {
                int handle = prepared.size() + 1;
                while (prepared.containsKey(handle)) handle++;
                prepared.put(handle, prepare(db, (String) params.get(2)));
                reply.u8(0xAC).u16(0).u8(0).u8(1).u16(0).u16(0).u8(0x26).u8(4).u8(4).i32(handle);
                break;
            }
            case SP_EXECUTE: {
                Prepared st = prepared.get((Integer) params.get(0));
                if (st == null) throw new SQLException("Could not find prepared statement with handle " + params.get(0));
                execute(reply, st, params.subList(1, params.size()));
                break;
            }
            case SP_EXECUTESQL:
                try (Prepared st = prepare(db, (String) params.get(0))) {
                    execute(reply, st, params.subList(2, params.size()));
                }
                break;
            case SP_UNPREPARE: {
                Prepared st = prepared.remove((Integer) params.get(0));
                if (st != null) st.close();
                break;
            }
            default:
                throw new SQLException("Unsupported procedure id " + procedure);
        }
        reply.u8(0x79).i32(0);
        reply.done(0xFE, 0, 0xE0, 0);
    }

    /** An RPC parameter's TYPE_INFO and value: the INT, NVARCHAR and NTEXT that jTDS sends. */
    private static Object value(ByteBuffer b) throws SQLException {
        int type = b.get() & 0xFF;
        switch (type) {
            case 0x26: {
                b.get();
                return b.get() == 0 ? null : b.getInt();
            }
            case 0xE7: {
                b.position(b.position() + 2 + COLLATION.length);
                int length = b.getShort() & 0xFFFF;
                return length == 0xFFFF ? null : text(b, length);
            }
            case 0x63: {
                b.position(b.position() + 4 + COLLATION.length);
                int length = b.getInt();
                return length < 0 ? null : text(b, length);
            }
            default:
                throw new SQLException("Unsupported parameter type 0x" + Integer.toHexString(type));
        }
    }

    private static String text(ByteBuffer b, int length) {
        String text = new String(b.array(), b.position(), length, UTF_16LE);
        b.position(b.position() + length);
        return text;
    }

    /** A statement on H2, and whether jTDS asked for the generated key and the statement inserts. */
    private record Prepared(PreparedStatement statement, boolean keys, boolean insert) implements AutoCloseable {
        @Override
        public void close() throws SQLException {
            statement.close();
        }
    }

    /** jTDS's "@P0" parameters become H2's "?1"; its generated-keys SELECT becomes the JDBC flag. */
    private static Prepared prepare(Connection db, String sql) throws SQLException {
        boolean keys = sql.endsWith(KEYS);
        if (keys) sql = sql.substring(0, sql.length() - KEYS.length());
        sql = PARAMETER.matcher(sql).replaceAll(m -> "?" + (Integer.parseInt(m.group(1)) + 1));
        boolean insert = sql.trim().regionMatches(true, 0, "INSERT", 0, 6);
        return new Prepared(db.prepareStatement(sql, keys ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS),
                keys, insert);
    }

    private static void execute(Reply reply, Prepared prepared, List<Object> values) throws SQLException {
        PreparedStatement st = prepared.statement();
        for (int i = 0; i < values.size(); i++) st.setObject(i + 1, values.get(i));
        if (st.execute()) {
            reply.done(0xFF, 0x11, SELECT, results(reply, st.getResultSet()));
            return;
        }
        reply.done(0xFF, 0x11, INSERT, st.getUpdateCount());
        if (!prepared.keys()) return;
        // SCOPE_IDENTITY() is the new key after an INSERT and NULL after anything else.
        Object key = null;
        if (prepared.insert()) {
            try (ResultSet keys = st.getGeneratedKeys()) {
                if (keys.next()) key = keys.getInt(1);
            }
        }
        table(reply, new String[] {"_JTDS_GENE_R_ATED_KEYS_"}, new boolean[] {true},
                Collections.singletonList(new Object[] {key}));
        reply.done(0xFF, 0x11, SELECT, 1);
    }

    private static int results(Reply reply, ResultSet rs) throws SQLException {
        try (rs) {
            ResultSetMetaData md = rs.getMetaData();
            String[] names = new String[md.getColumnCount()];
            boolean[] ints = new boolean[names.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = md.getColumnLabel(i + 1);
                // Only INTEGER columns keep their type; every other column, numbers, dates and
                // binary data included, is read with getString and sent as text, where SQL Server
                // sends each column in its own type.
                ints[i] = md.getColumnType(i + 1) == Types.INTEGER;
            }
            List<Object[]> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] row = new Object[names.length];
                for (int i = 0; i < row.length; i++) row[i] = ints[i] ? rs.getObject(i + 1) : rs.getString(i + 1);
                rows.add(row);
            }
            table(reply, names, ints, rows);
            return rows.size();
        }
    }

    /** COLMETADATA and ROWs: INT columns, and text as NVARCHAR, or NTEXT when a value is over 4000 chars. */
    private static void table(Reply reply, String[] names, boolean[] ints, List<Object[]> rows) {
        boolean[] ntext = new boolean[names.length];
        for (Object[] row : rows) {
            for (int i = 0; i < row.length; i++) ntext[i] |= !ints[i] && row[i] != null && ((String) row[i]).length() > 4000;
        }
        reply.u8(0x81).u16(names.length);
        for (int i = 0; i < names.length; i++) {
            reply.u16(0).u16(1);
            if (ints[i]) reply.u8(0x26).u8(4);
            else if (ntext[i]) reply.u8(0x63).i32(0x7FFFFFFE).bytes(COLLATION).u16(0);
            else reply.u8(0xE7).u16(8000).bytes(COLLATION);
            reply.bVarchar(names[i]);
        }
        for (Object[] row : rows) {
            reply.u8(0xD1);
            for (int i = 0; i < row.length; i++) {
                if (ints[i]) {
                    if (row[i] == null) reply.u8(0);
                    else reply.u8(4).i32((Integer) row[i]);
                } else if (row[i] == null) {
                    if (ntext[i]) reply.u8(0);
                    else reply.u16(0xFFFF);
                } else {
                    byte[] text = ((String) row[i]).getBytes(UTF_16LE);
                    if (ntext[i]) reply.u8(16).bytes(new byte[24]).i32(text.length);
                    else reply.u16(text.length);
                    reply.bytes(text);
                }
            }
        }
    }

    /** The tokens of one reply, sent as packets of at most PACKET bytes. */
    private static final class Reply extends ByteArrayOutputStream {
        Reply u8(int v) {
            write(v);
            return this;
        }

        Reply u16(int v) {
            return u8(v).u8(v >> 8);
        }

        Reply i32(int v) {
            return u16(v).u16(v >>> 16);
        }

        Reply bytes(byte[] b) {
            writeBytes(b);
            return this;
        }

        Reply text(String s) {
            return bytes(s.getBytes(UTF_16LE));
        }

        Reply bVarchar(String s) {
            return u8(s.length()).text(s);
        }

        Reply done(int token, int status, int command, int count) {
            return u8(token).u16(status).u16(command).i32(count);
        }

        void send(OutputStream out) throws IOException {
            int pos = 0;
            do {
                int n = Math.min(PACKET - 8, count - pos);
                int length = n + 8;
                boolean last = pos + n == count;
                out.write(new byte[] {4, (byte) (last ? 1 : 0), (byte) (length >> 8), (byte) length, 0, 0, 1, 0});
                out.write(buf, pos, n);
                pos += n;
            } while (pos < count);
            out.flush();
        }
    }
}
