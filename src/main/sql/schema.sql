-- The app's SQL Server database (dbBSI): the tables it reads and writes. Dates are text, as the
-- app stores and parses them ("yyyy-MM-dd HH:mm:ss.SSS").

CREATE TABLE ComplaintTable (
    id INT IDENTITY(1,1) PRIMARY KEY,
    name NVARCHAR(MAX),
    mobile NVARCHAR(MAX),
    [desc] NVARCHAR(MAX),
    ctype NVARCHAR(MAX),
    cdate NVARCHAR(MAX),
    cremark NVARCHAR(MAX),
    cstatus NVARCHAR(MAX)
);

CREATE TABLE SSGSOrderTable (
    id INT IDENTITY(1,1) PRIMARY KEY,
    oname NVARCHAR(MAX),
    omobile NVARCHAR(MAX),
    osname NVARCHAR(MAX),
    osubname NVARCHAR(MAX),
    odesc NVARCHAR(MAX),
    odate NVARCHAR(MAX),
    oaddress NVARCHAR(MAX),
    ostatus NVARCHAR(MAX),
    paystatus NVARCHAR(MAX),
    paydate NVARCHAR(MAX),
    payid NVARCHAR(MAX)
);

CREATE TABLE SSGSPayTable (
    id INT IDENTITY(1,1) PRIMARY KEY,
    orderID NVARCHAR(MAX),
    amount NVARCHAR(MAX),
    paymode NVARCHAR(MAX),
    cname NVARCHAR(MAX),
    cmobile NVARCHAR(MAX),
    pdate NVARCHAR(MAX),
    caddress NVARCHAR(MAX),
    caddinfo NVARCHAR(MAX),
    pickdate NVARCHAR(MAX)
);

CREATE TABLE SSGSEpassTable (
    id INT IDENTITY(1,1) PRIMARY KEY,
    pname NVARCHAR(MAX),
    qmobile NVARCHAR(MAX),
    paadhar NVARCHAR(MAX),
    purpose NVARCHAR(MAX),
    edate NVARCHAR(MAX),
    estatus NVARCHAR(MAX)
);

CREATE TABLE SSGSEmpTable (
    id INT IDENTITY(1,1) PRIMARY KEY,
    Ename NVARCHAR(MAX),
    ticketno NVARCHAR(MAX),
    designation NVARCHAR(MAX)
);

-- Sub-services of each service the dashboard lists (psid = its objTID).
CREATE TABLE SSGSSUBServcTable (
    id INT IDENTITY(1,1) PRIMARY KEY,
    psid INT,
    subsname NVARCHAR(MAX)
);

INSERT INTO SSGSSUBServcTable (psid, subsname) VALUES
    (1, 'Domestic cylinder'), (1, 'Commercial cylinder'),
    (2, 'Shirt'), (2, 'Trousers'), (2, 'Saree'), (2, 'Suit'), (2, 'Bedsheet'),
    (3, 'Cockroach control'), (3, 'Termite control'), (3, 'Mosquito control'), (3, 'Bed bug control'),
    (4, 'Plumbing'), (4, 'Electrical'), (4, 'Carpentry'), (4, 'Appliance repair'),
    (5, 'Unarmed guard'), (5, 'Armed guard'), (5, 'Event security'), (5, 'Bouncer'),
    (6, 'General service'), (6, 'Oil change'), (6, 'Washing');
