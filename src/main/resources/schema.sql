-- SQLite schema of the tables the DAOs read.
-- year, month and day are INTEGER, so the bounds that BaseDAO binds as text compare as numbers.
CREATE TABLE tDamsStation (
    point TEXT,
    damsType TEXT,
    year INTEGER,
    month INTEGER,
    day INTEGER,
    stressData REAL,
    testData REAL
);

-- Stored pictures, read by PictureDAOImpl; the four keys are text so a month "01" keeps its zero in the id.
CREATE TABLE tPicture (
    damsType TEXT,
    year TEXT,
    month TEXT,
    point TEXT,
    url TEXT
);
