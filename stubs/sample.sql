-- STAND-IN sample data for trying the program: accounts, two catalogues, albums, songs, people, a small thesaurus.
-- Accounts (login / password): admin / admin (administrator), demo / demo and marie / marie (users),
-- sleepy / sleepy (not validated yet), blocked / blocked (inactive), noims / noims (no access to this software);
-- pub / pub (publisher of Catalogue A, with its users client1 and client2), rfuser / rfuser (Radio France user, with Catalogue A).

DO $$ BEGIN CREATE ROLE dbuser LOGIN; EXCEPTION WHEN duplicate_object THEN NULL; END $$;
GRANT USAGE ON SCHEMA public, db_imsl, db_global TO dbuser;
GRANT SELECT ON ALL TABLES IN SCHEMA public, db_imsl, db_global TO dbuser;

INSERT INTO db_imsl.parametres (libelle, valeur) VALUES ('allow_connection', '1'), ('alb_user_cols', '1'), ('alb_user_define_1', 'Year');

INSERT INTO clients_web (code, prefix, nom, clt_base, logo) VALUES
	(21, 'IMSL', 'ralmeNix', 'db_imsl', ''), (2, 'CATA', 'Catalogue A', 'db_imsl', ''), (3, 'CATB', 'Catalogue B', 'db_imsl', ''),
	(4, 'RF', 'Radio France', 'db_imsl', '');
SELECT setval('clients_web_code_seq', 30);

INSERT INTO inum_users (code, login, pwd, nom, prenom, mail, tel, societe, type_user, limit_droit, active, def_client_web, creation_date) VALUES
	(1, 'admin', 'admin', 'Admin', 'Alice', 'alice@catalog.example', '0102030405', 'ralmeNix', 1, 1024, 1, 21, now()),
	(2, 'demo', 'demo', 'Durand', 'Paul', 'paul@studio.example', '0607080910', 'Studio Paul', 5, 1024, 1, 21, now()),
	(3, 'marie', 'marie', 'Lefèvre', 'Marie', 'marie@studio.example', '', 'Studio Marie', 5, 1024, 1, 21, now()),
	(4, 'sleepy', 'sleepy', 'Dormeur', 'Léo', 'leo@studio.example', '', '', 5, 1024, 0, 21, now() - interval '25 days'),
	(5, 'blocked', 'blocked', 'Bloqué', 'Max', 'max@studio.example', '', '', 5, 1088, 1, 21, now()),
	(6, 'noims', 'noims', 'Sansacces', 'Eva', 'eva@studio.example', '', '', 5, 0, 1, 21, now()),
	(7, 'rfuser', 'rfuser', 'Radio', 'Rémi', 'remi@radiofrance.example', '', 'Radio France', 5, 1024, 1, 4, now() - interval '35 days'),
	(8, 'rfnew', 'rfnew', 'Radio', 'Nina', 'nina@radiofrance.example', '', 'Radio France', 5, 1024, 1, 4, now() - interval '25 days'),
	(9, 'pub', 'pub', 'Éditeur', 'Pierre', 'pierre@catalog-a.example', '', 'Catalogue A', 2, 1024, 1, 2, now()),
	(10, 'client1', 'client1', 'Client', 'Un', 'un@catalog-a.example', '', 'Studio Un', 5, 1024, 1, 2, now()),
	(11, 'client2', 'client2', 'Client', 'Deux', 'deux@catalog-a.example', '', 'Studio Deux', 5, 1024, 0, 2, now());
SELECT setval('inum_users_code_seq', 100);
-- the users of the platform (client 21) see both catalogues; the administrator the Radio France one too; the Radio France users Catalogue A
INSERT INTO inum_users_clt (code_user, code_clt_web) SELECT code, 2 FROM inum_users WHERE def_client_web=21
	UNION ALL SELECT code, 3 FROM inum_users WHERE def_client_web=21 UNION ALL SELECT 1, 4
	UNION ALL SELECT code, 2 FROM inum_users WHERE def_client_web=4;

INSERT INTO thesaurus (code, lib_1, lib_2, pere, niveau, positem) VALUES
	(1, 'AMBIANCE', 'MOOD', 0, 1, 1), (2, 'JOYEUX', 'HAPPY', 1, 2, 2), (3, 'TRISTE', 'SAD', 1, 2, 3), (4, 'CALME', 'CALM', 1, 2, 4),
	(5, 'INSTRUMENT', 'INSTRUMENT', 0, 1, 5), (6, 'PIANO', 'PIANO', 5, 2, 6), (7, 'GUITARE', 'GUITAR', 5, 2, 7),
	(8, 'GUITARE ÉLECTRIQUE', 'ELECTRIC GUITAR', 7, 3, 8), (9, 'CORDES', 'STRINGS', 5, 2, 9),
	(10, 'GENRE', 'GENRE', 0, 1, 10), (11, 'JAZZ', 'JAZZ', 10, 2, 11), (12, 'ÉLECTRO', 'ELECTRO', 10, 2, 12),
	(13, 'CAFÉ-CONCERT', 'CAFÉ CONCERT', 10, 2, 13);
SELECT setval('thesaurus_code_seq', 100);
INSERT INTO thesaurus_syns (lib_1, lib_2) VALUES ('JOYEUX|GAI,ENJOUÉ', 'HAPPY|JOYFUL,CHEERFUL'), ('CALME|PAISIBLE', 'CALM|QUIET,PEACEFUL');

-- one user album column, "Year", added as the program adds them
ALTER TABLE db_imsl.nst_albs ADD COLUMN alb_user_define_1 character varying(255);
INSERT INTO db_imsl.nst_albs (code, code_clt, refs, name, description, ean13, pochette, alb_user_define_1) VALUES
	(1, 2, 'CATA001', 'Sunny Days', 'Bright pop tunes', '3700000000011', 'http://www.catalog.example/covers/CATA001.jpg', '2019'),
	(2, 2, 'CATA002', 'Night Jazz', 'Late evening jazz', '3700000000028', 'http://www.catalog.example/covers/CATA002.jpg', '2021'),
	(3, 3, 'CATB001', 'Electric Dreams', 'Electronic moods', '3700000000035', '', '2023');
SELECT setval('db_imsl.nst_albs_code_seq', 100);

INSERT INTO db_imsl.nst_songs (code, code_alb, code_clt, title, alt_title, track, duree, isrc, iswc, path, path_wav, code_oeuvre, label) VALUES
	(1, 1, 2, 'Morning Light', '', 1, 3, 'FRX120000001', 'T-900.000.001-1', 'http://www.catalog.example/audio/CATA001_01.mp3', 'http://www.catalog.example/audio/CATA001_01.wav', 'C001', 'Sun Label'),
	(2, 1, 2, 'Beach Party', '', 2, 3, 'FRX120000002', 'T-900.000.002-2', 'http://www.catalog.example/audio/CATA001_02.mp3', 'http://www.catalog.example/audio/CATA001_02.wav', 'C002', 'Sun Label'),
	(3, 1, 2, 'Rainy Window', '', 3, 3, 'FRX120000003', 'T-900.000.003-3', 'http://www.catalog.example/audio/CATA001_03.mp3', 'http://www.catalog.example/audio/CATA001_03.wav', 'C003', 'Sun Label'),
	(4, 2, 2, 'Blue Smoke', '', 1, 3, 'FRX120000004', 'T-900.000.004-4', 'http://www.catalog.example/audio/CATA002_01.mp3', 'http://www.catalog.example/audio/CATA002_01.wav', 'C004', 'Jazz Corner'),
	(5, 2, 2, 'Café du coin', 'Corner Café', 2, 3, 'FRX120000005', 'T-900.000.005-5', 'http://www.catalog.example/audio/CATA002_02.mp3', 'http://www.catalog.example/audio/CATA002_02.wav', 'C005', 'Jazz Corner'),
	(6, 3, 3, 'Voltage', '', 1, 3, 'FRX120000006', 'T-900.000.006-6', 'http://www.catalog.example/audio/CATB001_01.mp3', 'http://www.catalog.example/audio/CATB001_01.wav', 'C006', 'Nova Records'),
	(7, 3, 3, 'Quiet Storm', '', 2, 3, 'FRX120000007', 'T-900.000.007-7', 'http://www.catalog.example/audio/missing.mp3', '', 'C007', 'Nova Records');
SELECT setval('db_imsl.nst_songs_code_seq', 100);

INSERT INTO db_imsl.nst_people (code, nom, prenom) VALUES (1, 'DUPONT', 'Jean'), (2, 'MARTIN', 'Claire'), (3, 'ÉDITIONS SOLEIL', ''),
	(4, 'SMITH', 'John'), (5, 'NOVA', 'Léa'), (6, 'BLUE PUBLISHING', '');
SELECT setval('db_imsl.nst_people_code_seq', 100);
INSERT INTO db_imsl.nst_ind_sp (code_song, code_people, code_role) VALUES
	(1, 1, 2), (1, 2, 4), (1, 3, 10), (1, 4, 6), (2, 1, 2), (2, 3, 10), (2, 4, 6), (3, 2, 4), (3, 1, 2), (3, 3, 10),
	(4, 5, 15), (4, 6, 10), (5, 5, 15), (5, 6, 10), (5, 4, 6), (6, 5, 2), (6, 6, 10), (7, 1, 2), (7, 6, 10);

INSERT INTO db_imsl.nst_songs_thez (code_song, code_thez) VALUES
	(1, 2), (1, 6), (2, 2), (2, 8), (2, 12), (3, 3), (3, 6), (3, 9), (4, 11), (4, 4), (4, 6), (5, 13), (5, 2),
	(6, 12), (6, 8), (7, 4), (7, 9), (7, 3);

-- the SACEM repertoire the stand-in of the SACEM search answers from: works and their interested parties
CREATE SCHEMA sacem;
CREATE TABLE sacem.works (code serial PRIMARY KEY, title varchar(255), iswc varchar(20), duration varchar(10), genre varchar(50));
CREATE TABLE sacem.parties (code_work int, last_name varchar(255) DEFAULT '', first_name varchar(255) DEFAULT '', corporate_name varchar(255) DEFAULT '',
	ipi varchar(20) DEFAULT '', role_code varchar(5), role_label varchar(50));
INSERT INTO sacem.works (code, title, iswc, duration, genre) VALUES
	(1, 'NUIT BLANCHE', 'T-901.000.001-2', '03:10', 'VARIETE'), (2, 'NUIT ESTIVALE', 'T-901.000.002-3', '02:45', 'VARIETE'),
	(3, 'NUIT DE JAZZ', 'T-901.000.003-4', '04:00', 'JAZZ'), (4, 'NUIT ELECTRIQUE', 'T-901.000.004-5', '03:30', 'ELECTRO'),
	(5, 'NUIT SANS FIN', 'T-901.000.005-6', '05:00', 'VARIETE'), (6, 'NUIT ETOILEE', 'T-901.000.006-7', '03:00', 'CLASSIQUE'),
	(7, 'NUIT AU CINEMA', 'T-901.000.007-8', '02:00', 'FILM'), (8, 'MORNING LIGHT', 'T-900.000.001-1', '00:03', 'VARIETE');
SELECT setval('sacem.works_code_seq', 100);
INSERT INTO sacem.parties (code_work, last_name, first_name, corporate_name, ipi, role_code, role_label) VALUES
	(1, 'DUPONT', 'JEAN', '', '00011122233', 'C', 'Compositeur'), (1, 'MARTIN', 'CLAIRE', '', '00011122244', 'A', 'Auteur'),
	(1, '', '', 'ÉDITIONS SOLEIL', '00011122255', 'E', 'Editeur'),
	(2, 'NOVA', 'LÉA', '', '00011122266', 'CA', 'Compositeur-Auteur'), (2, '', '', 'BLUE PUBLISHING', '00011122277', 'E', 'Editeur'),
	(3, 'DUPONT', 'JEAN', '', '00011122233', 'C', 'Compositeur'), (3, 'SMITH', 'JOHN', '', '00011122288', 'I', 'Interprète'),
	(4, 'NOVA', 'LÉA', '', '00011122266', 'C', 'Compositeur'), (5, 'MARTIN', 'CLAIRE', '', '00011122244', 'CA', 'Compositeur-Auteur'),
	(6, 'DUPONT', 'JEAN', '', '00011122233', 'AR', 'Arrangeur'), (7, 'LEROY', 'PAUL', '', '00011122299', 'R', 'Réalisateur'),
	(7, 'DUPONT', 'JEAN', '', '00011122233', 'C', 'Compositeur'),
	(8, 'DUPONT', 'JEAN', '', '00011122233', 'C', 'Compositeur'), (8, 'MARTIN', 'CLAIRE', '', '00011122244', 'A', 'Auteur');
